package de.lorsazo.sd.common.oper;

import java.util.Arrays;
import java.util.Objects;

/**
 * Data object for storing the values for a given virtual accelerator
 */
public class VirtAccInfo {
    // Machine tags
    public static final short UNKNOWN = -1;
    /**
     * OPERDB.getData maps these codes to the PHYSACC letters U, S and E.
     */
    public static final short UNILAC = 0;
    public static final short SIS = 1;
    public static final short ESR = 2;

    // Values
    private short machine = UNKNOWN;
    private short vacc = 0;
    private double energy = 0;
    private String element = null;
    private short isotope = 0;
    private short nuclearCharge = 0;
    private short charge = 0;
    private short sortKey = 0;
    private String path = null;
    /**
     * Set by OPERDBData.getInfo(machine, vacc); null until then.
     */
    private short[] vaccList = null;

    /**
     * Empty constructor
     */
    public VirtAccInfo() {

    }

    /**
     * Copy constructor
     * 
     * @param info
     *            info to copy
     */
    public VirtAccInfo(final VirtAccInfo info) {
        // A null source leaves all defaults, with machine UNKNOWN.
        if (info == null) {
            return;
        }
        this.machine = info.machine;
        this.vacc = info.vacc;
        this.energy = info.energy;
        this.element = info.element;
        this.isotope = info.isotope;
        this.nuclearCharge = info.nuclearCharge;
        this.charge = info.charge;
        this.sortKey = info.sortKey;
        this.path = info.path;
        // vaccList is copied so the two objects do not share the array. The strings are shared.
        this.vaccList = info.vaccList != null ? Arrays.copyOf(info.vaccList, info.vaccList.length) : null;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity is machine, vacc and sortKey only; energy, element and the other fields are
        // ignored. OPERDB relies on this to drop repeated rows.
        if (o instanceof VirtAccInfo) {
            final VirtAccInfo info = (VirtAccInfo) o;
            // Check key attributes
            if (info.machine != this.machine) {
                return false;
            }
            if (info.vacc != this.vacc) {
                return false;
            }
            if (info.sortKey != this.sortKey) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The same key attributes as equals
        return Objects.hash(this.machine, this.vacc, this.sortKey);
    }

    /**
     * Get machine
     * 
     * @return machine
     */
    public short getMachine() {
        return this.machine;
    }

    /**
     * Set machine type
     * 
     * @param machine
     *            machine
     */
    public void setMachine(final short machine) {
        this.machine = machine;
    }

    /**
     * Get vacc id
     * 
     * @return vacc id
     */
    public short getVacc() {
        return this.vacc;
    }

    /**
     * Set vacc id
     * 
     * @param vacc
     *            virt acc id
     */
    public void setVacc(final short vacc) {
        this.vacc = vacc;
    }

    /**
     * Get energy
     * 
     * @return energy
     */
    public double getEnergy() {
        return this.energy;
    }

    /**
     * Set energy
     * 
     * @param energy
     *            energy
     */
    public void setEnergy(final double energy) {
        this.energy = energy;
    }

    /**
     * Get element
     * 
     * @return element
     */
    public String getElement() {
        return this.element;
    }

    /**
     * Set element
     * 
     * @param element
     *            element
     */
    public void setElement(final String element) {
        this.element = element;
    }

    /**
     * Get isotope
     * 
     * @return isotope
     */
    public short getIsotope() {
        return this.isotope;
    }

    /**
     * Set isotope
     * 
     * @param isotope
     *            isotope
     */
    public void setIsotope(final short isotope) {
        this.isotope = isotope;
    }

    /**
     * Get nuclear charge
     * 
     * @return nuclear charge
     */
    public short getNuclearCharge() {
        return this.nuclearCharge;
    }

    /**
     * Set nuclear charge
     * 
     * @param charge
     *            nuclear charge
     */
    public void setNuclearCharge(final short charge) {
        this.nuclearCharge = charge;
    }

    /**
     * Get charge
     * 
     * @return charge
     */
    public short getCharge() {
        return this.charge;
    }

    /**
     * Set charge
     * 
     * @param charge
     *            charge
     */
    public void setCharge(final short charge) {
        this.charge = charge;
    }

    /**
     * Get sort key
     * 
     * @return sort key
     */
    public short getSortKey() {
        return this.sortKey;
    }

    /**
     * Set sort key
     * 
     * @param sortKey
     *            sort key
     */
    public void setSortKey(final short sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Get path
     * 
     * @return path
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Set path
     * 
     * @param path
     *            path
     */
    public void setPath(final String path) {
        this.path = path;
    }

    /**
     * Get vacc list
     * 
     * @return vacc list
     */
    public short[] getVaccList() {
        // Returns the stored array itself, not a copy.
        return this.vaccList;
    }

    /**
     * Set vacc list
     * 
     * @param vaccList
     *            vacc list
     */
    public void setVaccList(final short[] vaccList) {
        this.vaccList = vaccList;
    }

    /**
     * Get the machine specific ID
     * 
     * @return id
     */
    public String getID() {
        // A machine letter plus a two-digit vacc; for example, SIS vacc 7 gives "S07".
        switch (this.machine) {
            case VirtAccInfo.UNILAC:
                return String.format("U%02d", this.vacc);
            case VirtAccInfo.SIS:
                return String.format("S%02d", this.vacc);
            case VirtAccInfo.ESR:
                return String.format("E%02d", this.vacc);
            default:
                return "Unkown";
        }
    }

}
