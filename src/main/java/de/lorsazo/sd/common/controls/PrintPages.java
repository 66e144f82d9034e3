package de.lorsazo.sd.common.controls;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;

/** This class is thought to allow the printing of different widgets
 *  in the same printing job.
 */
public class PrintPages implements Pageable {

    /** The available pages. */
    protected final ArrayList<Page> pages = new ArrayList<>();

    /** Adds a printable with the default page format.
     * @param printable The printable to be printed.
     */
    public void add(Printable printable) {
        add(printable,null);
    }

    /** Adds a printable with the given page format.
     * @param printable The printable to be printed.
     * @param format The print format or null.
     */
    public void add(Printable printable, PageFormat format) {
        if (printable == null) throw new NullPointerException("printable is null");
        // A null format is replaced by a default PageFormat, so no page ever has a null format.
        if (format == null) format = new PageFormat();
        pages.add(new Page(printable,format));
    }

    /** Adds all printables from the given list.
     * @param pages The Printables to add.
     */
    public void add(PrintPages pages) {
        // The same Page objects are shared, not copied, so setFormat() on either collection also
        // changes the other.
        for (int i = 0; i < pages.pages.size(); i++)
            this.pages.add(pages.pages.get(i));
    }

    /** Sets the given printer format for all pages. */
    public void setFormat(PageFormat format) {
        for (int i = 0; i < pages.size(); i++) {
            // This overwrites any format given when a page was added.
            pages.get(i).setFormat(format);
        }
    }


    /*********************************************
     * Methods of the java.awt.print.Pageable
     * implementation
     *
     *********************************************/

    @Override
    public int getNumberOfPages() {
        return pages.size();
    }


    @Override
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        // An invalid index throws IndexOutOfBoundsException from the list, as the Pageable
        // contract expects.
        return pages.get(pageIndex).getPageFormat();
    }

    @Override
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        return pages.get(pageIndex).getPrintable();
    }

    /** Class to combine Printable and page format. */
    protected class Page {
        private PageFormat format;
        private Printable painter;

        Page(Printable painter, PageFormat format) {
            // Both values are required so that getPrintable() and getPageFormat() never return
            // null for a new page.
            if (painter == null || format == null) throw new NullPointerException();
            this.format = format;
            this.painter = painter;
        }

        public void setFormat(PageFormat format) {
            this.format = format;
        }

        public Printable getPrintable() {
            return painter;
        }

        public PageFormat getPageFormat() {
            return format;
        }
    }

}
