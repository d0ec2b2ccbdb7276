/*
 * Constants shared across the app: the Bluetooth names and sound names of three cars, and integer
 * codes compared against stored settings for control, sensitivity and curve modes.
 */
package com.cynetor.bleferraricar.Helper;

public class CarAttribute {

    public static String CAR1BLUETOOTHNAME ="Testarossa";
    public static String CAR2BLUETOOTHNAME ="ENZO Ferrari";
    public static String CAR3BLUETOOTHNAME ="La Ferrari";

    public static String CAR1SOUNDNAME ="Testarossa";
    public static String CAR2SOUNDNAME ="ENZO";
    public static String CAR3SOUNDNAME ="Laferrari";

    public static int CONTROLGESTURE = 1;
    public static int CONTROLJOYSTICK = 2;

    public static int SENSITIVITYBASIC = 1;
    public static int SENSITIVITYADVANCED = 2;

    public static int CURVEDEFAULT = 1;
    public static int CURVECUSTOMIZE = 2;

}
