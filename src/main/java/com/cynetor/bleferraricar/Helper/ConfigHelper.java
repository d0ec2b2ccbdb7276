/*
 * Keeps app-wide state in static fields and offers helpers for sound effects, vibration, screen
 * scaling, saved settings and a speed-to-power curve. Sound runs through 21 MediaPlayer fields.
 * initSound loads and prepares them once from assets, and the play methods start them.
 * stopAllEffect and playSoundByModel pick the six-player block of the car whose Bluetooth name
 * matches peripheral, so peripheral must be set before those two run with sound on. Every setting
 * is a key in the private "MyPreferences" file, read with a default and written with commit.
 * setUpLUT builds a table of Bezier samples that getPower searches, so a nonzero curve must be set
 * up before getPower sees a speed above 10 other than 31.
 */
package com.cynetor.bleferraricar.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.cynetor.bleferraricar.MyBluetoothDevice;

import java.io.IOException;
import java.util.ArrayList;

public class ConfigHelper {
    /**
     * Screen metrics shared across the app. Nothing in this class assigns them, and shape_scale
     * reads width, so it returns 0 until width is set elsewhere.
     */
    public static float width, height, ratio, heightRatio, statusBarHeight;
    /**
     * Typefaces held for other classes; none is loaded or read here.
     */
    public static Typeface font1, font2, font3, font4;
    /**
     * The connected car. Its name picks which car's effect players the sound methods use, and it
     * is dereferenced whenever sound is on.
     */
    public static MyBluetoothDevice peripheral;
    /**
     * Fixed roles: player is the button press click, player1 the release click and player2 the
     * play clip. Then come three blocks of six per car, in the order acc, Brake, Drift, Horn,
     * Idle, Start: player3 to player8 for the first car, player9 to player14 for the second and
     * player15 to player20 for the third. All are created at class load but hold no data until
     * initSound runs.
     */
    public static MediaPlayer player = new MediaPlayer(), player1 = new MediaPlayer(), player2 = new MediaPlayer(),
            player3 = new MediaPlayer(), player4 = new MediaPlayer(), player5 = new MediaPlayer(), player6 = new MediaPlayer(),
            player7 = new MediaPlayer(), player8 = new MediaPlayer(), player9 = new MediaPlayer(), player10 = new MediaPlayer(),
            player11 = new MediaPlayer(), player12 = new MediaPlayer(), player13 = new MediaPlayer(), player14 = new MediaPlayer(),
            player15 = new MediaPlayer(), player16 = new MediaPlayer(), player17 = new MediaPlayer(), player18 = new MediaPlayer(),
            player19 = new MediaPlayer(), player20 = new MediaPlayer();

    /**
     * Set only after all 21 prepare calls return, so later initSound calls skip the loading.
     */
    public static boolean isInitPlayer = false;
    /**
     * Assigned again by playVibrator on each call.
     */
    public static Vibrator vibrator;
    public static float density;

    /**
     * Current speed-to-power table from setUpLUT, holding 201 points. It is null for curve 0 or
     * before any setup, and getPower iterates it directly.
     */
    static ArrayList<PointF> LUTARRAY;
    /**
     * Control points for the four preset curves, in unit coordinates that setUpLUT scales by 100
     * on x and 21 on y. They are mutable PointF objects used by reference, so changing one alters
     * the next table built from it.
     */
    public static PointF CURVE1POINT1 = new PointF(0.72f, 0.16f), CURVE1POINT2 = new PointF(0.85f, 0.23f),
            CURVE2POINT1 = new PointF(0.7f, 0.29f), CURVE2POINT2 = new PointF(0.7f, 0.31f),
            CURVE3POINT1 = new PointF(0.17f, 0.36f), CURVE3POINT2 = new PointF(0.23f, 0.8f),
            CURVE4POINT1 = new PointF(0.1f, 0.64f), CURVE4POINT2 = new PointF(0.14f, 0.99f);

    /**
     * Holds no state; every member of the class is static.
     */
    public ConfigHelper() {
    }

    public static void log(String data) {
        // Logs at error level under one fixed tag.
        Log.e("test log", data);
    }

    /**
     * Looks up a drawable resource id by name in the app package; Resources.getIdentifier returns
     * 0 when no drawable has that name.
     */
    public static int getImage(String imageName) {
        Context context = MyApplication.getContext();
        return context.getResources().getIdentifier(imageName,
                "drawable", context.getPackageName());
    }


    public static void setPeripheral(MyBluetoothDevice bt) {
        // Replaces the shared car reference that stopAllEffect and playSoundByModel read.
        peripheral = bt;
    }


    /**
     * Loads all 21 effect clips the first time it runs. Any IOException from opening or preparing
     * an asset is printed and ends the method before isInitPlayer is set.
     */
    public static void initSound() {
        try {
            // Once the flag is true, the second and later calls return without touching the volume
            // or the players.
            if (!isInitPlayer) {
                AudioManager audioManager = (AudioManager) MyApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                log("maxVolume " + maxVolume);
                // Sets the device music volume to a fifth of its maximum using integer division,
                // for example a maximum of 15 gives 3. The flag 0 shows no volume UI. This runs
                // only together with the first load.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 5, 0);
                // openFd returns an offset and length into the app package, so each player reads a
                // slice of a shared file rather than a standalone file. It throws for assets
                // stored compressed, which lands in the catch below.
                AssetFileDescriptor afd = MyApplication.getContext().getAssets().openFd("music/" + "button_press.mp3");
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

                AssetFileDescriptor afd1 = MyApplication.getContext().getAssets().openFd("music/" + "button_release.mp3");
                player1.setDataSource(afd1.getFileDescriptor(), afd1.getStartOffset(), afd1.getLength());

                AssetFileDescriptor afd2 = MyApplication.getContext().getAssets().openFd("music/" + "play.mp3");
                player2.setDataSource(afd2.getFileDescriptor(), afd2.getStartOffset(), afd2.getLength());

                // Car asset paths follow music/<name>/<name>_<effect>.mp3, with the name taken
                // from CarAttribute. The effect suffixes match the strings the sound methods
                // compare against, with acc in lower case and the rest capitalised.
                AssetFileDescriptor afd3 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR1SOUNDNAME + "/" + CarAttribute.CAR1SOUNDNAME + "_acc.mp3");
                player3.setDataSource(afd3.getFileDescriptor(), afd3.getStartOffset(), afd3.getLength());

                AssetFileDescriptor afd4 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR1SOUNDNAME + "/" + CarAttribute.CAR1SOUNDNAME + "_Brake.mp3");
                player4.setDataSource(afd4.getFileDescriptor(), afd4.getStartOffset(), afd4.getLength());

                AssetFileDescriptor afd5 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR1SOUNDNAME + "/" + CarAttribute.CAR1SOUNDNAME + "_Drift.mp3");
                player5.setDataSource(afd5.getFileDescriptor(), afd5.getStartOffset(), afd5.getLength());

                AssetFileDescriptor afd6 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR1SOUNDNAME + "/" + CarAttribute.CAR1SOUNDNAME + "_Horn.mp3");
                player6.setDataSource(afd6.getFileDescriptor(), afd6.getStartOffset(), afd6.getLength());

                AssetFileDescriptor afd7 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR1SOUNDNAME + "/" + CarAttribute.CAR1SOUNDNAME + "_Idle.mp3");
                player7.setDataSource(afd7.getFileDescriptor(), afd7.getStartOffset(), afd7.getLength());

                AssetFileDescriptor afd8 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR1SOUNDNAME + "/" + CarAttribute.CAR1SOUNDNAME + "_Start.mp3");
                player8.setDataSource(afd8.getFileDescriptor(), afd8.getStartOffset(), afd8.getLength());

                AssetFileDescriptor afd9 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR2SOUNDNAME + "/" + CarAttribute.CAR2SOUNDNAME + "_acc.mp3");
                player9.setDataSource(afd9.getFileDescriptor(), afd9.getStartOffset(), afd9.getLength());

                AssetFileDescriptor afd10 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR2SOUNDNAME + "/" + CarAttribute.CAR2SOUNDNAME + "_Brake.mp3");
                player10.setDataSource(afd10.getFileDescriptor(), afd10.getStartOffset(), afd10.getLength());

                AssetFileDescriptor afd11 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR2SOUNDNAME + "/" + CarAttribute.CAR2SOUNDNAME + "_Drift.mp3");
                player11.setDataSource(afd11.getFileDescriptor(), afd11.getStartOffset(), afd11.getLength());

                AssetFileDescriptor afd12 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR2SOUNDNAME + "/" + CarAttribute.CAR2SOUNDNAME + "_Horn.mp3");
                player12.setDataSource(afd12.getFileDescriptor(), afd12.getStartOffset(), afd12.getLength());

                AssetFileDescriptor afd13 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR2SOUNDNAME + "/" + CarAttribute.CAR2SOUNDNAME + "_Idle.mp3");
                player13.setDataSource(afd13.getFileDescriptor(), afd13.getStartOffset(), afd13.getLength());

                AssetFileDescriptor afd14 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR2SOUNDNAME + "/" + CarAttribute.CAR2SOUNDNAME + "_Start.mp3");
                player14.setDataSource(afd14.getFileDescriptor(), afd14.getStartOffset(), afd14.getLength());

                AssetFileDescriptor afd15 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR3SOUNDNAME + "/" + CarAttribute.CAR3SOUNDNAME + "_acc.mp3");
                player15.setDataSource(afd15.getFileDescriptor(), afd15.getStartOffset(), afd15.getLength());

                AssetFileDescriptor afd16 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR3SOUNDNAME + "/" + CarAttribute.CAR3SOUNDNAME + "_Brake.mp3");
                player16.setDataSource(afd16.getFileDescriptor(), afd16.getStartOffset(), afd16.getLength());

                AssetFileDescriptor afd17 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR3SOUNDNAME + "/" + CarAttribute.CAR3SOUNDNAME + "_Drift.mp3");
                player17.setDataSource(afd17.getFileDescriptor(), afd17.getStartOffset(), afd17.getLength());

                AssetFileDescriptor afd18 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR3SOUNDNAME + "/" + CarAttribute.CAR3SOUNDNAME + "_Horn.mp3");
                player18.setDataSource(afd18.getFileDescriptor(), afd18.getStartOffset(), afd18.getLength());

                AssetFileDescriptor afd19 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR3SOUNDNAME + "/" + CarAttribute.CAR3SOUNDNAME + "_Idle.mp3");
                player19.setDataSource(afd19.getFileDescriptor(), afd19.getStartOffset(), afd19.getLength());

                AssetFileDescriptor afd20 = MyApplication.getContext().getAssets().openFd("music/" + CarAttribute.CAR3SOUNDNAME + "/" + CarAttribute.CAR3SOUNDNAME + "_Start.mp3");
                player20.setDataSource(afd20.getFileDescriptor(), afd20.getStartOffset(), afd20.getLength());

                // Each player keeps its own copy of the descriptor, so these can be closed now.
                for (AssetFileDescriptor each : new AssetFileDescriptor[] {afd, afd1, afd2, afd3, afd4, afd5, afd6, afd7,
                        afd8, afd9, afd10, afd11, afd12, afd13, afd14, afd15, afd16, afd17, afd18, afd19, afd20}) {
                    each.close();
                }

                // prepare is the blocking form, so the first call holds its thread until all 21
                // clips are ready.
                player.prepare();
                player1.prepare();
                player2.prepare();
                player3.prepare();
                player4.prepare();
                player5.prepare();
                player6.prepare();
                player7.prepare();
                player8.prepare();
                player9.prepare();
                player10.prepare();
                player11.prepare();
                player12.prepare();
                player13.prepare();
                player14.prepare();
                player15.prepare();
                player16.prepare();
                player17.prepare();
                player18.prepare();
                player19.prepare();
                player20.prepare();
                // Set last, so a failure part way through leaves the flag false.
                isInitPlayer = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Pauses the running effects of the current car except the one named by excepts, so that one
     * sound can play alone. Matching is exact and case sensitive. Nothing happens when sound is
     * off or the peripheral's name matches none of the three cars. Players are paused rather than
     * stopped, which leaves them in a state where playSoundByModel can seek and start them again.
     */
    public static void stopAllEffect(String excepts) {
        if (ConfigHelper.sound()) {
            // Each branch in this block skips exactly the player of the named effect; for example
            // "Brake" leaves player4 running and pauses player3 and player5 to player8.
            if (peripheral.getName().equals(CarAttribute.CAR1BLUETOOTHNAME)) {
                if (excepts.equals("acc")) {
                    if (player4.isPlaying()) {
                        // The isPlaying check limits pausing to running players; MediaPlayer
                        // treats pause on a prepared but never started player as an invalid state.
                        player4.pause();
                    }
                    if (player5.isPlaying()) {
                        player5.pause();
                    }
                    if (player6.isPlaying()) {
                        player6.pause();
                    }
                    if (player7.isPlaying()) {
                        player7.pause();
                    }
                    if (player8.isPlaying()) {
                        player8.pause();
                    }
                } else if (excepts.equals("Brake")) {
                    if (player3.isPlaying()) {
                        player3.pause();
                    }
                    if (player5.isPlaying()) {
                        player5.pause();
                    }
                    if (player6.isPlaying()) {
                        player6.pause();
                    }
                    if (player7.isPlaying()) {
                        player7.pause();
                    }
                    if (player8.isPlaying()) {
                        player8.pause();
                    }
                } else if (excepts.equals("Drift")) {
                    if (player3.isPlaying()) {
                        player3.pause();
                    }
                    if (player4.isPlaying()) {
                        player4.pause();
                    }
                    if (player6.isPlaying()) {
                        player6.pause();
                    }
                    if (player7.isPlaying()) {
                        player7.pause();
                    }
                    if (player8.isPlaying()) {
                        player8.pause();
                    }
                } else if (excepts.equals("Horn")) {
                    if (player3.isPlaying()) {
                        player3.pause();
                    }
                    if (player4.isPlaying()) {
                        player4.pause();
                    }
                    if (player5.isPlaying()) {
                        player5.pause();
                    }
                    if (player7.isPlaying()) {
                        player7.pause();
                    }
                    if (player8.isPlaying()) {
                        player8.pause();
                    }
                } else if (excepts.equals("Idle")) {
                    if (player3.isPlaying()) {
                        player3.pause();
                    }
                    if (player4.isPlaying()) {
                        player4.pause();
                    }
                    if (player5.isPlaying()) {
                        player5.pause();
                    }
                    if (player6.isPlaying()) {
                        player6.pause();
                    }
                    if (player8.isPlaying()) {
                        player8.pause();
                    }
                } else if (excepts.equals("Start")) {
                    if (player3.isPlaying()) {
                        player3.pause();
                    }
                    if (player4.isPlaying()) {
                        player4.pause();
                    }
                    if (player5.isPlaying()) {
                        player5.pause();
                    }
                    if (player6.isPlaying()) {
                        player6.pause();
                    }
                    if (player7.isPlaying()) {
                        player7.pause();
                    }
                } else {
                    if (player3.isPlaying()) {
                        player3.pause();
                    }
                    if (player4.isPlaying()) {
                        player4.pause();
                    }
                    if (player5.isPlaying()) {
                        player5.pause();
                    }
                    if (player6.isPlaying()) {
                        player6.pause();
                    }
                    if (player7.isPlaying()) {
                        player7.pause();
                    }
                    if (player8.isPlaying()) {
                        player8.pause();
                    }
                }
            } else if (peripheral.getName().equals(CarAttribute.CAR2BLUETOOTHNAME)) {
                if (excepts.equals("acc")) {
                    if (player10.isPlaying()) {
                        player10.pause();
                    }
                    if (player11.isPlaying()) {
                        player11.pause();
                    }
                    if (player12.isPlaying()) {
                        player12.pause();
                    }
                    if (player13.isPlaying()) {
                        player13.pause();
                    }
                    if (player14.isPlaying()) {
                        player14.pause();
                    }
                } else if (excepts.equals("Brake")) {
                    if (player9.isPlaying()) {
                        player9.pause();
                    }
                    if (player11.isPlaying()) {
                        player11.pause();
                    }
                    if (player12.isPlaying()) {
                        player12.pause();
                    }
                    if (player13.isPlaying()) {
                        player13.pause();
                    }
                    if (player14.isPlaying()) {
                        player14.pause();
                    }
                } else if (excepts.equals("Drift")) {
                    if (player9.isPlaying()) {
                        player9.pause();
                    }
                    if (player10.isPlaying()) {
                        player10.pause();
                    }
                    if (player12.isPlaying()) {
                        player12.pause();
                    }
                    if (player13.isPlaying()) {
                        player13.pause();
                    }
                    if (player14.isPlaying()) {
                        player14.pause();
                    }
                } else if (excepts.equals("Horn")) {
                    if (player9.isPlaying()) {
                        player9.pause();
                    }
                    if (player10.isPlaying()) {
                        player10.pause();
                    }
                    if (player11.isPlaying()) {
                        player11.pause();
                    }
                    if (player13.isPlaying()) {
                        player13.pause();
                    }
                    if (player14.isPlaying()) {
                        player14.pause();
                    }
                } else if (excepts.equals("Idle")) {
                    if (player9.isPlaying()) {
                        player9.pause();
                    }
                    if (player10.isPlaying()) {
                        player10.pause();
                    }
                    if (player11.isPlaying()) {
                        player11.pause();
                    }
                    if (player12.isPlaying()) {
                        player12.pause();
                    }
                    if (player14.isPlaying()) {
                        player14.pause();
                    }
                } else if (excepts.equals("Start")) {
                    if (player9.isPlaying()) {
                        player9.pause();
                    }
                    if (player10.isPlaying()) {
                        player10.pause();
                    }
                    if (player11.isPlaying()) {
                        player11.pause();
                    }
                    if (player12.isPlaying()) {
                        player12.pause();
                    }
                    if (player13.isPlaying()) {
                        player13.pause();
                    }
                } else {
                    if (player9.isPlaying()) {
                        player9.pause();
                    }
                    if (player10.isPlaying()) {
                        player10.pause();
                    }
                    if (player11.isPlaying()) {
                        player11.pause();
                    }
                    if (player12.isPlaying()) {
                        player12.pause();
                    }
                    if (player13.isPlaying()) {
                        player13.pause();
                    }
                    if (player14.isPlaying()) {
                        player14.pause();
                    }
                }
            } else if (peripheral.getName().equals(CarAttribute.CAR3BLUETOOTHNAME)) {
                if (excepts.equals("acc")) {
                    if (player16.isPlaying()) {
                        player16.pause();
                    }
                    if (player17.isPlaying()) {
                        player17.pause();
                    }
                    if (player18.isPlaying()) {
                        player18.pause();
                    }
                    if (player19.isPlaying()) {
                        player19.pause();
                    }
                    if (player20.isPlaying()) {
                        player20.pause();
                    }
                } else if (excepts.equals("Brake")) {
                    if (player15.isPlaying()) {
                        player15.pause();
                    }
                    if (player17.isPlaying()) {
                        player17.pause();
                    }
                    if (player18.isPlaying()) {
                        player18.pause();
                    }
                    if (player19.isPlaying()) {
                        player19.pause();
                    }
                    if (player20.isPlaying()) {
                        player20.pause();
                    }
                } else if (excepts.equals("Drift")) {
                    if (player15.isPlaying()) {
                        player15.pause();
                    }
                    if (player16.isPlaying()) {
                        player16.pause();
                    }
                    if (player18.isPlaying()) {
                        player18.pause();
                    }
                    if (player19.isPlaying()) {
                        player19.pause();
                    }
                    if (player20.isPlaying()) {
                        player20.pause();
                    }
                } else if (excepts.equals("Horn")) {
                    if (player15.isPlaying()) {
                        player15.pause();
                    }
                    if (player16.isPlaying()) {
                        player16.pause();
                    }
                    if (player17.isPlaying()) {
                        player17.pause();
                    }
                    if (player19.isPlaying()) {
                        player19.pause();
                    }
                    if (player20.isPlaying()) {
                        player20.pause();
                    }
                } else if (excepts.equals("Idle")) {
                    if (player15.isPlaying()) {
                        player15.pause();
                    }
                    if (player16.isPlaying()) {
                        player16.pause();
                    }
                    if (player17.isPlaying()) {
                        player17.pause();
                    }
                    if (player18.isPlaying()) {
                        player18.pause();
                    }
                    if (player20.isPlaying()) {
                        player20.pause();
                    }
                } else if (excepts.equals("Start")) {
                    if (player15.isPlaying()) {
                        player15.pause();
                    }
                    if (player16.isPlaying()) {
                        player16.pause();
                    }
                    if (player17.isPlaying()) {
                        player17.pause();
                    }
                    if (player18.isPlaying()) {
                        player18.pause();
                    }
                    if (player19.isPlaying()) {
                        player19.pause();
                    }
                } else {
                    if (player15.isPlaying()) {
                        player15.pause();
                    }
                    if (player16.isPlaying()) {
                        player16.pause();
                    }
                    if (player17.isPlaying()) {
                        player17.pause();
                    }
                    if (player18.isPlaying()) {
                        player18.pause();
                    }
                    if (player19.isPlaying()) {
                        player19.pause();
                    }
                    if (player20.isPlaying()) {
                        player20.pause();
                    }
                }
            }
        }
    }

    /**
     * Plays the press click regardless of the sound setting. initSound runs first, so the players
     * are loaded on first use.
     */
    public static void playSoundNoCheckPress() {
        ConfigHelper.initSound();
        // There is no seekTo here. MediaPlayer restarts a completed clip from the beginning on
        // start, while a start during playback leaves it running from where it is.
        ConfigHelper.player.start();
    }

    /**
     * Plays the same press click, but only when the sound setting is on.
     */
    public static void playSoundPress() {
        if (sound()) {
            ConfigHelper.initSound();
            ConfigHelper.player.start();
        }
    }

    /**
     * Plays the release click regardless of the sound setting.
     */
    public static void playSoundNoCheckRelease() {
        ConfigHelper.initSound();
        ConfigHelper.player1.start();
    }

    /**
     * Plays the release click only when the sound setting is on, loading the players first if
     * needed.
     */
    public static void playSoundRelease() {
        if (sound()) {
            ConfigHelper.initSound();
            ConfigHelper.player1.start();
        }
    }

    /**
     * Plays the clip held by player2 when sound is on.
     */
    public static void playPlay() {
        if (sound()) {
            ConfigHelper.initSound();
            ConfigHelper.player2.start();
        }
    }

    /**
     * Restarts the named effect from the beginning on the current car's player; for example "Horn"
     * with the second car starts player12 at 0. Names outside the six, and peripherals that match
     * no car, play nothing. It does not call initSound, so an earlier initSound call must have
     * prepared the players. Other effects keep playing; stopAllEffect is the method that pauses
     * them.
     */
    public static void playSoundByModel(String filename) {
        if (sound()) {
            // The car names are compared in order, and only the first match is used.
            if (ConfigHelper.peripheral.getName().equals(CarAttribute.CAR1BLUETOOTHNAME)) {
                // car 1 sounds
                if (filename.equals("acc")) {
                    // seekTo(0) before start makes a repeated request replay from the start even
                    // while the clip is still running.
                    ConfigHelper.player3.seekTo(0);
                    ConfigHelper.player3.start();
                } else if (filename.equals("Brake")) {
                    ConfigHelper.player4.seekTo(0);
                    ConfigHelper.player4.start();
                } else if (filename.equals("Drift")) {
                    ConfigHelper.player5.seekTo(0);
                    ConfigHelper.player5.start();
                } else if (filename.equals("Horn")) {
                    ConfigHelper.player6.seekTo(0);
                    ConfigHelper.player6.start();
                } else if (filename.equals("Idle")) {
                    ConfigHelper.player7.seekTo(0);
                    ConfigHelper.player7.start();
                } else if (filename.equals("Start")) {
                    ConfigHelper.player8.seekTo(0);
                    ConfigHelper.player8.start();
                }
            } else if (ConfigHelper.peripheral.getName().equals(CarAttribute.CAR2BLUETOOTHNAME)) {
                // car 2 sounds
                if (filename.equals("acc")) {
                    ConfigHelper.player9.seekTo(0);
                    ConfigHelper.player9.start();
                } else if (filename.equals("Brake")) {
                    ConfigHelper.player10.seekTo(0);
                    ConfigHelper.player10.start();
                } else if (filename.equals("Drift")) {
                    ConfigHelper.player11.seekTo(0);
                    ConfigHelper.player11.start();
                } else if (filename.equals("Horn")) {
                    ConfigHelper.player12.seekTo(0);
                    ConfigHelper.player12.start();
                } else if (filename.equals("Idle")) {
                    ConfigHelper.player13.seekTo(0);
                    ConfigHelper.player13.start();
                } else if (filename.equals("Start")) {
                    ConfigHelper.player14.seekTo(0);
                    ConfigHelper.player14.start();
                }
            } else if (ConfigHelper.peripheral.getName().equals(CarAttribute.CAR3BLUETOOTHNAME)) {
                // car 3 sounds
                if (filename.equals("acc")) {
                    ConfigHelper.player15.seekTo(0);
                    ConfigHelper.player15.start();
                } else if (filename.equals("Brake")) {
                    ConfigHelper.player16.seekTo(0);
                    ConfigHelper.player16.start();
                } else if (filename.equals("Drift")) {
                    ConfigHelper.player17.seekTo(0);
                    ConfigHelper.player17.start();
                } else if (filename.equals("Horn")) {
                    ConfigHelper.player18.seekTo(0);
                    ConfigHelper.player18.start();
                } else if (filename.equals("Idle")) {
                    ConfigHelper.player19.seekTo(0);
                    ConfigHelper.player19.start();
                } else if (filename.equals("Start")) {
                    ConfigHelper.player20.seekTo(0);
                    ConfigHelper.player20.start();
                }
            }
        }
    }

    /**
     * Vibrates for 90 ms. The vibration setting is not checked here, and the service is fetched
     * again on every call.
     */
    public static void playVibrator() {
        vibrator = (Vibrator) MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(90);
    }

    /**
     * Scale of the current width against a 1280-wide layout; for example width 1920 gives 1.5 and
     * width 640 gives 0.5.
     */
    public static float shape_scale() {
        return ConfigHelper.width / 1280f;
    }

    /**
     * Returns true for large and xlarge screens. The mask keeps only the size bits of
     * screenLayout, and the size constants rise with screen size.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setLUT(ArrayList<PointF> LUT) {
        // The list is stored as given, not copied, so later changes to it show through getLUT.
        LUTARRAY = LUT;
    }

    public static ArrayList<PointF> getLUT() {
        return LUTARRAY;
    }

    /**
     * Builds the 201-point table for a curve number. 0 clears it to null, and -2, -1, 1 and 2
     * choose CURVE1 to CURVE4. Any other number keeps both control points at (0,0), which gives x
     * = 100t³ and y = 21t³, a straight line y = 0.21x.
     */
    public static void setUpLUT(int curveNum) {
        if (curveNum == 0) {
            setLUT(null);
        } else {
            // Sample index runs from 0 to 200 and t is index/200, so the samples are even in t,
            // not in x.
            int x = 0;
            ArrayList<PointF> LUT;
            LUT = new ArrayList<>();
            PointF controlPoint1 = new PointF();
            PointF controlPoint2 = new PointF();
            switch (curveNum) {
                case -2:
                    controlPoint1 = CURVE1POINT1;
                    controlPoint2 = CURVE1POINT2;
                    break;
                case -1:
                    controlPoint1 = CURVE2POINT1;
                    controlPoint2 = CURVE2POINT2;
                    break;
                case 1:
                    controlPoint1 = CURVE3POINT1;
                    controlPoint2 = CURVE3POINT2;
                    break;
                case 2:
                    controlPoint1 = CURVE4POINT1;
                    controlPoint2 = CURVE4POINT2;
                    break;

            }
            // sample a cubic Bezier curve from (0,0) to (100,21) at 201 points
            while (x <= 40 * 5) {
                // Dividing by 200.0 keeps t fractional; integer division would give 0 for every
                // index but the last.
                float t = (float) (x / (40.0 * 5));
                // The (1-t)³ term multiplies the start point 0, so it adds nothing. Example for
                // curve 1, which uses CURVE3 with control points (0.17, 0.36) and (0.23, 0.8): at
                // index 100, t = 0.5 and the weights are 0.125, 0.375, 0.375 and 0.125. That gives
                // x = 0.375*17 + 0.375*23 + 0.125*100 = 27.5.
                float LUT_x = (1 - t) * (1 - t) * (1 - t) * 0 + 3 * (1 - t) * (1 - t) * t * controlPoint1.x * 100 + 3 * (1 - t) * t * t * controlPoint2.x * 100 + t * t * t * 100;
                // Uses the same weights with the y values scaled by 21. For the example above, y =
                // 0.375*7.56 + 0.375*16.8 + 0.125*21 = 11.76.
                float LUT_y = (1 - t) * (1 - t) * (1 - t) * 0 + 3 * (1 - t) * (1 - t) * t * controlPoint1.y * 21 + 3 * (1 - t) * t * t * controlPoint2.y * 21 + t * t * t * 21;
                // One point per index, so the list always has 201 entries in rising t.
                LUT.add(new PointF(LUT_x, LUT_y));

                x++;
            }
            // The table ends at (100, 21), since at t = 1 only the last term remains.
            setLUT(LUT);
        }
    }

    /**
     * Maps a speed to a power level. Speeds of 10 or less pass through unchanged, and 31 returns
     * 31 at once. Other speeds look up x = (speed - 10) * 5 in the table and return its rounded y
     * plus 10. For example, speed 30 targets x 100, which only the last sample (100, 21) reaches,
     * giving 21 + 10 = 31.
     */
    public static int getPower(int speed) {
        if (speed > 10) {
            if (speed == 31) {
                // 31 returns before the table is read, so it works even with no table set up.
                return 31;
            }
            // Speeds of 32 and up target an x above 100, which no sample reaches, so they leave
            // the loop and return 0.
            for (PointF pointF : getLUT()) {
                // Several of the 201 samples can share one whole x value, and some whole values
                // have none. The first, lowest-t sample that floors to the target or past it wins.
                if (Math.floor(pointF.x) >= (speed - 10) * 5.0) {
                    // Math.round of a float gives an int, and the cap keeps the result at 31 or
                    // below.
                    if ((Math.round(pointF.y) + 10) > 31) {
                        return 31;
                    } else {
                        // For example, a matched y of 11.76 rounds to 12 and returns 22.
                        return Math.round(pointF.y) + 10;
                    }
                }
            }
            // Not reached: the last sample's x is exactly 100.
            return 0;
        } else {
            // Low speeds bypass the curve, so 0 to 10, and any negative value, come back as given.
            return speed;
        }
    }

    /**
     * Always returns false; no code in this class reads it.
     */
    public static boolean testMode() {
        return false;
    }

    /**
     * The sound setting is on unless saved as off. It gates stopAllEffect and every play method
     * except the two NoCheck ones.
     */
    public static boolean sound() {
        // Every accessor opens the same private "MyPreferences" file by name, and the platform
        // reuses one instance per name.
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("sound", true);
    }

    /**
     * commit writes synchronously and returns a success flag that is ignored here; every setter
     * below does the same.
     */
    public static void sound(boolean sound) {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("sound", sound);
        editor.commit();
    }

    /**
     * The vibration setting is on by default; playVibrator does not read it.
     */
    public static boolean vibration() {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("vibration", true);
    }

    public static void vibration(boolean vibration) {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("vibration", vibration);
        editor.commit();
    }

    /**
     * Control scheme, defaulting to CarAttribute.CONTROLGESTURE when nothing is saved.
     */
    public static int control() {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("control", CarAttribute.CONTROLGESTURE);
    }

    /**
     * Stored as given, with no check against the CarAttribute constants.
     */
    public static void control(int control) {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("control", control);
        editor.commit();
    }

    /**
     * Sensitivity mode, defaulting to CarAttribute.SENSITIVITYBASIC when nothing is saved.
     */
    public static int sensitivityMode() {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("sensitivityMode", CarAttribute.SENSITIVITYBASIC);
    }

    public static void sensitivityMode(int sensitivityMode) {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("sensitivityMode", sensitivityMode);
        editor.commit();
    }

    /**
     * This value and the two advanced sensitivity values each default to 5 and are stored by their
     * setters without any range check.
     */
    public static int sensitivityBasic() {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("sensitivityBasic", 5);
    }

    public static void sensitivityBasic(int sensitivityBasic) {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("sensitivityBasic", sensitivityBasic);
        editor.commit();
    }

    public static int sensitivityAdvancedSteering() {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("sensitivityAdvancedSteering", 5);
    }

    public static void sensitivityAdvancedSteering(int sensitivityAdvancedSteering) {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("sensitivityAdvancedSteering", sensitivityAdvancedSteering);
        editor.commit();
    }

    public static int sensitivityAdvancedForwardOrBackward() {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("sensitivityAdvancedForwardOrBackward", 5);
    }

    public static void sensitivityAdvancedForwardOrBackward(int sensitivityAdvancedForwardOrBackward) {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("sensitivityAdvancedForwardOrBackward", sensitivityAdvancedForwardOrBackward);
        editor.commit();
    }

    /**
     * Stored under "curve" with default CarAttribute.CURVEDEFAULT. This key is separate from
     * "curveNum", and nothing in this class links the two.
     */
    public static int curve() {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("curve", CarAttribute.CURVEDEFAULT);
    }

    public static void curve(int curve) {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("curve", curve);
        editor.commit();
    }


    /**
     * Saved curve number, default 0, the value setUpLUT treats as no table.
     */
    public static int curveNum() {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("curveNum", 0);
    }

    /**
     * The parameter is named curve, but the value is stored under the "curveNum" key.
     */
    public static void curveNum(int curve) {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("curveNum", curve);
        editor.commit();
    }


}
