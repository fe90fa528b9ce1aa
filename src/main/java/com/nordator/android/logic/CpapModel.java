package com.nordator.android.logic;

/**
 * A CPAP model as listed in CpapSerialParser: the model code (e.g. "DV63D    ", padded to nine
 * characters) and its display name. The family follows from the code's prefix.
 */
public class CpapModel {
    private final String model;
    private final String name;

    public CpapModel(String model, String name) {
        this.model = model;
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    /**
     * Every DV5 model (DV51 to DV57 and DV55UK-UP); their data comes as manually entered smartcodes.
     */
    public boolean isDv5x() {
        return model.startsWith("DV5");
    }

    /**
     * The DV51, which the app does not support.
     */
    public boolean isDv51() {
        return model.startsWith("DV51");
    }

    public boolean isDv6() {
        return model.startsWith("DV6");
    }

    /**
     * Only the DV6 models talk to the phone over Bluetooth.
     */
    public boolean isBluetoothEnabled() {
        return isDv6();
    }
}
