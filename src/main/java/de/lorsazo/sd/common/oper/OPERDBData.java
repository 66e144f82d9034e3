package de.lorsazo.sd.common.oper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Data container holding all elements from the OperDB entries
 */
public class OPERDBData {

    // Constants
    private static final int MAX_VACC = 16;

    // Data
    private VirtAccInfo[] virtAcc = null;

    /**
     * Constructor
     * 
     * @param list
     *            virt acc list
     */
    public OPERDBData(final ArrayList<VirtAccInfo> list) {
        // Copies the list into an array, so later clear() or add() on the source list does not
        // change this snapshot. The VirtAccInfo objects themselves are shared.
        this.virtAcc = list.toArray(new VirtAccInfo[list.size()]);
    }

    /**
     * Get the VirtAccInfo for the requested vacc with the highest sortKey
     * 
     * @param machine
     *            machine
     * @param vacc
     *            virt acc id
     * @return vacc information
     */
    public VirtAccInfo getInfo(final short machine, final short vacc) {
        // Sort key -1 selects the entry with the highest sortKey.
        final VirtAccInfo info = this.getInfo(machine, vacc, (short) -1);
        if (info == null) {
            return null;
        } else {
            // Stores the machine's vacc ids on the shared VirtAccInfo object, so other snapshots
            // holding it also see them.
            info.setVaccList(this.getVirtAccList(machine));
        }
        return info;
    }

    /**
     * Get the VirtAccInfo for a requested cycle string
     * 
     * @param selector
     *            selector id
     * @return vacc information
     */
    public VirtAccInfo getInfo(final String selector) {
        if (selector == null) {
            return null;
        }
        // Find machine
        short machine = VirtAccInfo.SIS;
        // Machine defaults to SIS unless the selector starts with ESR or UNI.
        if (selector.startsWith("ESR")) {
            machine = VirtAccInfo.ESR;
        } else if (selector.startsWith("UNI")) {
            machine = VirtAccInfo.UNILAC;
        }
        // Find vacc id
        short vacc = -1;
        // The vacc id is the text after the last '_'; for example, "SIS.USER.VACC_05" gives 5.
        // Without '_', vacc stays -1, no entry matches, and null is returned. A non-numeric suffix
        // throws NumberFormatException.
        final int i = selector.lastIndexOf('_');
        if (i >= 0) {
            vacc = Short.parseShort(selector.substring(i + 1).trim());
        }
        return this.getInfo(machine, vacc);
    }

    /**
     * Get a list of information objects for each vacc of a given machine
     * 
     * @param machine
     *            machine
     * @return information on each vacc
     */
    public VirtAccInfo[] getInfoList(final short machine) {
        // Returns one entry per vacc, each with its highest sortKey, in the order of
        // getVirtAccList.
        final short[] vacc = this.getVirtAccList(machine);
        final VirtAccInfo[] info = new VirtAccInfo[vacc.length];
        for (int i = 0; i < vacc.length; i++) {
            info[i] = this.getInfo(machine, vacc[i]);
        }
        return info;
    }

    /**
     * Get the list of virtual Accelerators for the requested machine
     * 
     * @param machine
     *            machine
     * @return list of virt acc ids
     */
    public short[] getVirtAccList(final short machine) {
        // The HashSet removes repeated ids. The resulting order is unspecified, not sorted.
        final HashSet<Short> set = new HashSet<>();
        for (final VirtAccInfo info : this.virtAcc) {
            if (info.getMachine() == machine) {
                set.add(info.getVacc());
            }
        }

        // Create list
        final short[] list = new short[set.size()];
        int i = 0;
        for (final Short s : set) {
            list[i++] = s;
        }
        return list;
    }

    /**
     * Get a list of the exact names of the registered cycles for a given machine
     * 
     * @param machine
     *            machine
     * @return list of cycle names
     */
    public String[] getCycleNameList(final short machine) {
        String accelerator = "UNKNOWN";
        // An unrecognised machine gives names starting with UNKNOWN.
        switch (machine) {
            case VirtAccInfo.UNILAC:
                accelerator = "UNI";
                break;
            case VirtAccInfo.SIS:
                accelerator = "SIS";
                break;
            case VirtAccInfo.ESR:
                accelerator = "ESR";
                break;
        }

        // set used to mark the existence of a certain vacc, when used the number is just add to the
        // list
        final HashSet<Short> set = new HashSet<>();
        for (final VirtAccInfo info : this.virtAcc) {
            if (info.getMachine() == machine) {
                // Mark list
                set.add(info.getVacc());
            }
        }

        // Create list
        final String[] list = new String[set.size()];
        int i = 0;
        for (final Short s : set) {
            // Zero-pads the vacc to two digits; for SIS, vacc 5 gives "SIS.USER.VACC_05". Values
            // of 100 and above print three digits.
            list[i++] = String.format("%s.USER.VACC_%02d", accelerator, s);
        }
        return list;
    }

    /**
     * Get a list of the exact names of all possible cycles for a given machine
     * 
     * @param machine
     *            machine
     * @return list of cycle names
     */
    public static String[] getAllCycleNameList(final short machine) {
        String accelerator = "UNKNOWN";
        switch (machine) {
            case VirtAccInfo.UNILAC:
                accelerator = "UNI";
                break;
            case VirtAccInfo.SIS:
                accelerator = "SIS";
                break;
            case VirtAccInfo.ESR:
                accelerator = "ESR";
                break;
        }

        // Create list
        final String[] list = new String[OPERDBData.MAX_VACC];
        int i = 0;
        for (int j = 0; j < OPERDBData.MAX_VACC; j++) {
            list[i++] = String.format("%s.USER.VACC_%02d", accelerator, j);
        }
        return list;
    }

    /**
     * Get the path of an virtual Accelerator
     * 
     * @param machine
     *            machine
     * @param vacc
     *            virt acc id
     * @return path
     */
    public String getPath(final short machine, final short vacc) {
        final VirtAccInfo info = this.getInfo(machine, vacc, (short) -1);
        if (info != null) {
            return info.getPath();
        }
        return null;
    }

    /**
     * Get the element of an virtual Accelerator
     * 
     * @param machine
     *            machine
     * @param vacc
     *            virt acc id
     * @return element
     */
    public String getElement(final short machine, final short vacc) {
        final VirtAccInfo info = this.getInfo(machine, vacc, (short) -1);
        if (info != null) {
            return info.getElement();
        }
        return null;
    }

    /**
     * Get the isotope of an virtual Accelerator
     * 
     * @param machine
     *            machine
     * @param vacc
     *            virt acc id
     * @return isotope
     */
    public short getIsotope(final short machine, final short vacc) {
        final VirtAccInfo info = this.getInfo(machine, vacc, (short) -1);
        if (info != null) {
            return info.getIsotope();
        }
        // 0 is also returned when no entry matches, here and in getCharge and getEnergy, so a
        // missing vacc and a real 0 look alike.
        return 0;
    }

    /**
     * Get the charge of an virtual Accelerator
     * 
     * @param machine
     *            machine
     * @param vacc
     *            virt acc id
     * @return charge
     */
    public short getCharge(final short machine, final short vacc) {
        final VirtAccInfo info = this.getInfo(machine, vacc, (short) -1);
        if (info != null) {
            return info.getCharge();
        }
        return 0;
    }

    /**
     * Get the energy of an virtual Accelerator
     * 
     * @param machine
     *            machine
     * @param vacc
     *            virt acc id
     * @return energy
     */
    public double getEnergy(final short machine, final short vacc) {
        final VirtAccInfo info = this.getInfo(machine, vacc, (short) -1);
        if (info != null) {
            return info.getEnergy();
        }
        return 0;
    }

    /**
     * Get the specified VirtAccInfo
     * 
     * @param machine
     *            machine
     * @param vacc
     *            virt acc id
     * @param key
     *            sort key (-1 not used)
     * @return virt acc information
     */
    private VirtAccInfo getInfo(final short machine, final short vacc, final short key) {
        // select highest key as value object
        VirtAccInfo v = null;
        for (final VirtAccInfo info : this.virtAcc) {
            if (info.getMachine() == machine && info.getVacc() == vacc) {
                // A key of 0 or more returns only an exact sortKey match. A negative key picks the
                // highest sortKey, keeping the first one on ties.
                if (key >= 0 && info.getSortKey() == key) {
                    // Found key object
                    return info;
                } else if (key < 0) {
                    // Find object with highest sortKey
                    if (v == null) {
                        v = info;
                    } else if (info.getSortKey() > v.getSortKey()) {
                        v = info;
                    }
                }
            }
        }
        // With a key given and no match, null is returned.
        if (key < 0) {
            return v;
        } else {
            return null;
        }

    }
}
