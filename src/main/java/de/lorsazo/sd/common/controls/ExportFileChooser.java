/*
 * File chooser preloaded with four image export filters that works out an export format from the
 * chosen filter or the file name. getFormat reads the current selection, may append the filter's
 * first extension to it, and stores the result in selectedFile. The overridden getSelectedFile
 * calls getFormat first, so callers receive the completed name.
 */
package de.lorsazo.sd.common.controls;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * File Chooser for the export of images.
 * 
 */
public class ExportFileChooser extends JFileChooser {
    public static final String EXPORT_PNG = "png";
    public static final String EXPORT_GIF = "gif";
    public static final String EXPORT_JPG = "jpg";
    public static final String EXPORT_EPS = "eps";
    
    private File selectedFile;

    public ExportFileChooser() {
        super();
        setFilters();
    }

    public ExportFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
        setFilters();
    }

    public ExportFileChooser(File currentDirectory) {
        super(currentDirectory);
        setFilters();
    }

    public ExportFileChooser(FileSystemView fsv) {
        super(fsv);
        setFilters();
    }

    public ExportFileChooser(File currentDirectory, FileSystemView fsv) {
        super(currentDirectory,fsv);
        setFilters();
    }

    public ExportFileChooser(String currentDirectoryPath, FileSystemView fsv) {
        super(currentDirectoryPath,fsv);
        setFilters();
    }

    @Override 
    public File getSelectedFile() {
    	// make sure format is evaluated and selectedFile is modified if needed 
    	getFormat();
    	return selectedFile;
    }

    
    public String getFormat() {
    	String format = null;
    	String ext = null;
    	// The current selection and filter are read on every call.
    	selectedFile = super.getSelectedFile();
    	if(selectedFile == null) {
    		return null;
    	} 
		FileFilter filter = getFileFilter();
		if (filter instanceof FileNameExtensionFilter) {
			FileNameExtensionFilter extFilter = (FileNameExtensionFilter)filter;
			// With an extension filter, the filter's first extension decides the format. The JPEG
			// filter yields "jpg" even for x.jpeg, and photo.png chosen under the GIF filter gives
			// "gif" with the name left unchanged.
			ext = extFilter.getExtensions()[0];
			
			// An extension is appended only when the name has none, so "plot" under the PNG filter
			// becomes "plot.png".
			if( getExtension(selectedFile) == null ){
				// add extension to filename
				String filename = selectedFile.getAbsolutePath()+"."+ext;
				selectedFile = new File(filename);
			}
		} else {
			// Under any other filter, the format follows the file's own extension, and an unknown
			// or missing extension gives null.
			ext = getExtension(selectedFile);
		}
		if (ext != null) {
			if (ext.equals(EXPORT_PNG)) {
				format = EXPORT_PNG;
			} else if (ext.equals(EXPORT_GIF)) {
				format = EXPORT_GIF;
			} else if (ext.equals(EXPORT_JPG) || ext.equals("jpeg")) { 
				format = EXPORT_JPG;
			} else if (ext.equals(EXPORT_EPS)) {
				format = EXPORT_EPS;
			}
		}
		return format;
    }
    
    public static String getExtension(File file) {
        String ext = null;
        String fileName = file.getName();
        int i = fileName.lastIndexOf('.');

        // i > 0 rejects names starting with a dot such as ".png", and the upper bound rejects a
        // trailing dot such as "plot."; both give null. Lowercasing maps "A.PNG" to "png".
        if (i > 0 && i < fileName.length() - 1) {
            ext = fileName.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    protected void setFilters() {
        addChoosableFileFilter(new FileNameExtensionFilter("Encapsulated Postscript (*." + EXPORT_EPS + ")", EXPORT_EPS));
        addChoosableFileFilter(new FileNameExtensionFilter("GIF Images (*." + EXPORT_GIF + ")", EXPORT_GIF));
        addChoosableFileFilter(new FileNameExtensionFilter("JPEG Images (*." + EXPORT_JPG + ",*.jpeg)", EXPORT_JPG,"jpeg"));
        addChoosableFileFilter(new FileNameExtensionFilter("PNG Images (*." + EXPORT_PNG + ")", EXPORT_PNG));
    }
}
