package com.cynetor.bleferraricar;

/**
 * A car chosen on the scan screen: its advertised name and the address the scan found for it.
 */
public class MyBluetoothDevice {
    private String address;
    private String name;

    public MyBluetoothDevice(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
