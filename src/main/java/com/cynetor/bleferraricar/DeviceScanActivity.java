/*
 * Scans over Bluetooth LE for three cars known by fixed advertised names, greys out the car
 * buttons of those not seen, and opens ControlActivity for the car the user taps once a fresh scan
 * finds it. onResume creates mHandler and starts a Timer that every 2000 ms posts refreshBluetooth
 * to the UI thread. Each refresh clears the found list and the three slots, restarts the scan, and
 * 1500 ms later re-enables the buttons for the names collected. A tap stops that cycle and sets
 * m_currentPeripheral, which turns addDevice from collecting into matching. If nothing matches
 * within 10000 ms, deviceNoAvailable resets the selection and resumes the cycle.
 */
package com.cynetor.bleferraricar;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetor.bleferraricar.Control.ControlActivity;
import com.cynetor.bleferraricar.Helper.CarAttribute;
import com.cynetor.bleferraricar.Helper.ConfigHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the touch listener for the back button and all three car buttons, telling them apart
 * by view id.
 */
public class DeviceScanActivity extends Activity implements View.OnTouchListener {

    /**
     * Request code that onRequestPermissionsResult matches to handle the location permission
     * answer.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private Context context;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from a started scan until stopScan. stopScan checks it so it never stops a scan that
     * was not started, and addDevice accepts a match only while it is true.
     */
    private boolean mScanning;
    /**
     * Created in onResume, not onCreate, so every timer tick, delayed scan start and timeout
     * depends on onResume having run. onStop drops all of its pending callbacks.
     */
    private Handler mHandler;

    /**
     * Cars found in the current refresh cycle, holding at most one entry per car name because
     * discoverCar checks the slot fields. Emptied at the start of every refresh.
     */
    private ArrayList<MyBluetoothDevice> mArrayLeDevices;

    /**
     * A slot is non-null once its car has been added to mArrayLeDevices in this cycle. This stops
     * repeated scan reports of the same car from adding duplicates.
     */
    public MyBluetoothDevice m_car1Peripheral;
    public MyBluetoothDevice m_car2Peripheral;
    public MyBluetoothDevice m_car3Peripheral;

    private ImageView ivCar1;
    private ImageView ivCar2;
    private ImageView ivCar3;
    private ImageView ivCar1Logo;
    private ImageView ivCar2Logo;
    private ImageView ivCar3Logo;
    private TextView lblHints;

    /**
     * Count shown by lblDetected, taken from the list size after each cycle, or 0 on a timeout.
     */
    private int numModel;

    public ProgressBar mProgressBar;

    /**
     * Built only on API 21 and later by initNewBluetoothScanSetting, and used only on that code
     * path.
     */
    public List<ScanFilter> bleScanFilters;
    public ScanSettings settings;

    public ScanCallback scanCallback;

    /**
     * Null while browsing. Otherwise it holds the car that was tapped, with an empty address until
     * a scan result with the same name fills it in.
     */
    public MyBluetoothDevice m_currentPeripheral;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // Must run before any scan, so the filters, settings and callback exist when scanLeDevice
        // starts the API 21+ scanner.
        initNewBluetoothScanSetting();

        mArrayLeDevices = new ArrayList();

        context = this;

        // init views
        initUI();
    }

    /**
     * Kept in a field so stopRefreshBluetoothTimer can remove this exact pending post by identity.
     */
    private Runnable runnableClearNoAvailableStatus = new Runnable() {
        @Override
        public void run() {
            clearNoAvailableStatus();
        }
    } ;

    /**
     * Everything is disabled first and only names found are enabled again, so a car that stopped
     * advertising goes grey on the next cycle. Test mode keeps every car enabled, as onResume left
     * them.
     */
    public void clearNoAvailableStatus(){
        if (!ConfigHelper.testMode()) {
            disableAllCar();
        }
        // Re-enables the button of each car collected during the last 1500 ms. A name matching no
        // car changes nothing.
        for (MyBluetoothDevice myDevice : mArrayLeDevices)
        {
            connect(myDevice.getName());
        }

        // The list holds at most one entry per car, so this is 0 to 3.
        numModel = mArrayLeDevices.size();
        lblDetected();
    }

    /**
     * Posted 10000 ms after a car tap. addDevice removes it when the chosen car is found, so it
     * runs only on a timeout.
     */
    private Runnable runnableDeviceNoAvailable = new Runnable() {
        @Override
        public void run() {
            deviceNoAvailable();
        }
    } ;

    /**
     * Handles the end of the 10 second search for the chosen car. It greys every button, hides the
     * spinner and stops the search.
     */
    public void deviceNoAvailable(){
        numModel = 0;
        disableAllCar();

        mProgressBar.setVisibility(ProgressBar.GONE);
        // Makes the window accept touches again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        stopScan();

        // Cleared before the scan restarts, so new results go back to being collected as available
        // cars instead of matched against the old selection.
        m_currentPeripheral = null;
        restartScan();

        // Resumes the 2000 ms refresh cycle that the car tap stopped.
        startRefreshBluetoothTimer();

        // The dialog only informs. Its button just dismisses it, and scanning has already resumed.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage("Device not available");
        dlg.setPositiveButton("OK",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Dismiss the dialog
                    }
                });
        dlg.show();
    }

    /**
     * Created by startRefreshBluetoothTimer and set back to null by stopTimer.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;

    /** Each refresh runs on the UI thread, which alone touches the car list and slots. */
    private Runnable runnableRefreshBluetooth = new Runnable() {
        @Override
        public void run() {
            refreshBluetooth();
        }
    } ;

    /**
     * Cancels both objects and sets them to null. The null checks make repeated calls harmless.
     */
    public void stopTimer() {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null)
        {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * The first run is immediate (delay 0), then repeats every 2000 ms. The Timer's own thread only
     * posts each refresh to mHandler. stopTimer runs first so a second call never leaves two timers
     * running.
     */
    public void startRefreshBluetoothTimer()
    {
        stopTimer();

        mTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                mHandler.post(runnableRefreshBluetooth);
            }
        };

        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 0, 2000);
    }

    /**
     * Stops the timer so no new refreshes are scheduled.
     */
    public void stopRefreshBluetoothTimer()
    {
        stopTimer();
        // Also drops a pending refresh and status update, so they cannot re-enable buttons after
        // a car was chosen.
        mHandler.removeCallbacks(runnableRefreshBluetooth);
        mHandler.removeCallbacks(runnableClearNoAvailableStatus);
    }

    /**
     * Starts one discovery cycle. For example, a refresh at t=0 clears the list and rescans, and
     * at t=1500 the buttons show the cars reported between 0 and 1500. At t=2000 the next refresh
     * clears the list again, but the buttons keep their state until the status update at t=3500.
     */
    public void refreshBluetooth()
    {
        ConfigHelper.log("=======================================================");
        ConfigHelper.log("======================Refresh Log======================");
        ConfigHelper.log("=======================================================");

        numModel = 0;
        mArrayLeDevices.clear();

        // Emptied so discoverCar adds each car again when it is seen in this cycle.
        m_car1Peripheral = null;
        m_car2Peripheral = null;
        m_car3Peripheral = null;

        // Refresh
        restartScan();

        // Gives the scan 1500 ms to collect results before the buttons are updated.
        mHandler.postDelayed(runnableClearNoAvailableStatus, 1500);
    }

    /**
     * Called after a tap has set m_currentPeripheral, so the restarted scan feeds addDevice in
     * matching mode. The 10000 ms post is the deadline for finding the car.
     */
    public void startCheckDeviceStatusTimer(){
        restartScan();
        mHandler.postDelayed(runnableDeviceNoAvailable, 10000);
    }

    public void checkBluetoothAvaliable() {
        // Use this check to determine whether BLE is supported on the device. Then
        // you can selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Stored for restartScan, scanLeDevice and stopScan, which all use this adapter.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null)
        {
            Toast.makeText(this, "Bluetooth not supported", Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            // Asks for coarse location at run time on API 23 and later. The answer arrives in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            PERMISSION_REQUEST_COARSE_LOCATION);
                }
            }
        }
    }

    /**
     * Stops any running scan, switches Bluetooth on if it is off, and starts a new scan 50 ms
     * later on mHandler. It does nothing while mBluetoothAdapter is still null, as it is on the
     * first onResume until checkBluetoothAvaliable runs.
     */
    public void restartScan()
    {
        if (mBluetoothAdapter != null)
        {
            scanLeDevice(false);

            if (!mBluetoothAdapter.isEnabled())
                mBluetoothAdapter.enable();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanLeDevice(true);
                }
            }, 50);
        }
    }

    public void stopScan()
    {
        // The flag is cleared first, so a result delivered after this point fails the mScanning
        // check in addDevice.
        if (mScanning) {
            mScanning = false;
            // The branch matches the one scanLeDevice used to start the scan, because each API
            // stops only the scan tied to its own callback object.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            } else {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    /**
     * Starts the scan when enable is true and stops it otherwise. It is a no-op when there is no
     * adapter.
     */
    private void scanLeDevice(final boolean enable)
    {
        if (mBluetoothAdapter != null)
        {
            if (enable)
            {
                // Bluetooth switched on by restartScan may not be on yet, and until it is there is
                // no LE scanner. The scan then waits for the next restart.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mBluetoothAdapter.getBluetoothLeScanner() == null) {
                    return;
                }
                mScanning = true;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBluetoothAdapter.getBluetoothLeScanner().startScan(bleScanFilters, settings, scanCallback);
                } else {
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                }
            }
            else
            {
                stopScan();
            }
            invalidateOptionsMenu();
        }
    }

    /**
     * Callback for the pre-API 21 scan. It hands each result to addDevice on the UI thread, where
     * the car list and slot fields are also changed.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
    {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addDevice(device);
                }
            });
        }
    };

    /**
     * Works in two modes. With no selection, it records any of the three known cars for the
     * availability display. With a selection, it waits for a result with the same name to finish
     * the connection step.
     */
    public void addDevice(BluetoothDevice device)
    {
        ConfigHelper.log( "find device " + device.getName() + " " + device.getAddress());

        if (m_currentPeripheral == null)
        {
            // A null name or a name that is not one of the three car names is ignored.
            if (device.getName() != null && (device.getName().equals(CarAttribute.CAR1BLUETOOTHNAME) || device.getName().equals(CarAttribute.CAR2BLUETOOTHNAME) || device.getName().equals(CarAttribute.CAR3BLUETOOTHNAME)))
                discoverCar(device);
        }
        else
        {
            if (device.getName() != null )
            {
                ConfigHelper.log("find device m_currentPeripheral " + m_currentPeripheral.getAddress());
                // A result arriving after the first match has already cleared mScanning is
                // ignored, so ControlActivity is opened only once for a search.
                if (device.getName().compareTo(m_currentPeripheral.getName()) == 0 && mScanning)
                {
                    // Replaces the empty placeholder address with the scanned one before the car
                    // is handed to ConfigHelper.
                    m_currentPeripheral.setAddress(device.getAddress());

                    ConfigHelper.setPeripheral(m_currentPeripheral);

                    // Cancels the 10 second timeout, which would otherwise show the error dialog
                    // over the control screen.
                    mHandler.removeCallbacks(runnableDeviceNoAvailable);

                    stopScan();

                    enterControlView();
                }
            }
        }
    }

    /**
     * Builds one name filter per car. The scanner reports a device that matches any filter in the
     * list. Low latency mode favours fast discovery over power use.
     */
    public void initNewBluetoothScanSetting()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            bleScanFilters = new ArrayList<>();
            bleScanFilters.add(new ScanFilter.Builder().setDeviceName(CarAttribute.CAR1BLUETOOTHNAME).build());
            bleScanFilters.add(new ScanFilter.Builder().setDeviceName(CarAttribute.CAR2BLUETOOTHNAME).build());
            bleScanFilters.add(new ScanFilter.Builder().setDeviceName(CarAttribute.CAR3BLUETOOTHNAME).build());

            settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();

            scanCallback = new ScanCallback()
            {
                @Override
                public void onScanResult(int callbackType, ScanResult result)
                {
                    super.onScanResult(callbackType, result);
                    addDevice(result.getDevice());
                }

                @Override
                public void onScanFailed(int errorCode)
                {
                    // A failure only reaches the superclass. No retry happens here, and the next
                    // restartScan tries again.
                    super.onScanFailed(errorCode);
                }
            };
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        android.util.Log.d("test" ,"test code " + requestCode);
        // Only the location request is handled. Any other code falls through and does nothing.
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION:
                // An empty result array counts as denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Restarts the refresh cycle so that scanning resumes now that the permission
                    // is held.
                    stopRefreshBluetoothTimer();
                    startRefreshBluetoothTimer();
                } else {
                    // On denial, closing this dialog opens the app's system settings page, built
                    // from this package name, in a new task.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Aplication Permission");
                    builder.setMessage("Permission must be granted, please go to setting screen to enable required permission!");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            Intent i = new Intent();
                            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            i.setData(Uri.parse("package:" + getPackageName()));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(i);
                        }
                    });
                    builder.show();
                }
                return;
        }
    }

    /**
     * Returns true for every event, so this listener consumes the whole gesture. Presses give
     * feedback, and releases do the action.
     */
    public boolean onTouch(final View v, MotionEvent event) {

        switch (event.getAction())
        {
            // The back icon is dimmed with a colour filter, and a car button fades to alpha 0.75
            // over 100 ms.
            case MotionEvent.ACTION_DOWN:
            {
                ConfigHelper.playSoundPress();

                switch (v.getId())
                {
                    case R.id.iv_back:
                        ImageView v1 = (ImageView)v;
                        v1.getDrawable().setColorFilter(0x50000000, PorterDuff.Mode.SRC_ATOP);
                        v1.invalidate();
                        break;
                    case R.id.iv_car1:
                    case R.id.iv_car2:
                    case R.id.iv_car3:
                        ObjectAnimator outAnim = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.75f);
                        outAnim.setDuration(100);
                        outAnim.start();
                        break;
                }
            }
            break;

            case MotionEvent.ACTION_UP:
            {
                ConfigHelper.playSoundRelease();

                switch (v.getId())
                {
                    case R.id.iv_back:
                        // The filter is cleared 150 ms later on mHandler, while back() finishes
                        // the activity straight away.
                        final ImageView view = (ImageView) v;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.getDrawable().clearColorFilter();
                                view.invalidate();
                            }
                        }, 150);

                        back();
                        break;

                    // Each car stops the refresh cycle and the scan before recording the chosen
                    // name with an empty address. Stopping first keeps a pending refresh from
                    // clearing the selection's slots or re-enabling buttons.
                    case R.id.iv_car1:
                        stopRefreshBluetoothTimer();
                        stopScan();
                        m_currentPeripheral = new MyBluetoothDevice("", CarAttribute.CAR1BLUETOOTHNAME);
                        break;

                    case R.id.iv_car2:
                        stopRefreshBluetoothTimer();
                        stopScan();
                        m_currentPeripheral = new MyBluetoothDevice("", CarAttribute.CAR2BLUETOOTHNAME);
                        break;

                    case R.id.iv_car3:
                        stopRefreshBluetoothTimer();
                        stopScan();
                        m_currentPeripheral = new MyBluetoothDevice("", CarAttribute.CAR3BLUETOOTHNAME);
                        break;
                }

                if (v.getId() == R.id.iv_car1 || v.getId() == R.id.iv_car2 || v.getId() == R.id.iv_car3)
                {
                    ObjectAnimator inAnim = ObjectAnimator.ofFloat(v, "alpha", 0.75f, 1.0f);
                    inAnim.setDuration(100);
                    inAnim.start();

                    // Test mode opens the control screen at once without scanning for the car.
                    if (ConfigHelper.testMode()) {
                        enterControlView();
                    }
                    else {
                        // Rescans for the chosen name with a 10 second deadline while the spinner
                        // shows.
                        startCheckDeviceStatusTimer();
                        mProgressBar.setVisibility(ProgressBar.VISIBLE);
                    }
                }
                break;
            }
        }

        return true;
    }

    /**
     * Starts ControlActivity without finishing this one. onStop then clears the handler, scan and
     * timer, and onResume resets the selection when the user returns.
     */
    public void enterControlView()
    {
        Intent intent = new Intent(this, ControlActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        back();
    }

    /**
     * Stops the refresh cycle and the scan before finishing, so no timer tick or scan result
     * reaches the closing activity.
     */
    public void back()
    {
        stopRefreshBluetoothTimer();

        stopScan();
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Halves the alpha of each car and logo. Disabling the views also keeps their touch listener
     * from receiving events.
     */
    public void disableAllCar()
    {
        ivCar1.setAlpha(0.50f);
        ivCar2.setAlpha(0.50f);
        ivCar3.setAlpha(0.50f);

        ivCar1Logo.setAlpha(0.50f);
        ivCar2Logo.setAlpha(0.50f);
        ivCar3Logo.setAlpha(0.50f);

        ivCar1.setEnabled(false);
        ivCar2.setEnabled(false);
        ivCar3.setEnabled(false);
    }

    public void enableAllCar()
    {
        ivCar1.setAlpha(1.0f);
        ivCar2.setAlpha(1.0f);
        ivCar3.setAlpha(1.0f);

        ivCar1Logo.setAlpha(1.0f);
        ivCar2Logo.setAlpha(1.0f);
        ivCar3Logo.setAlpha(1.0f);

        ivCar1.setEnabled(true);
        ivCar2.setEnabled(true);
        ivCar3.setEnabled(true);
    }

    /**
     * Makes the button and logo whose car name equals the argument fully visible and touchable. It
     * never disables anything.
     */
    public void connect(String bluetootchName)
    {
        if (bluetootchName.equals(CarAttribute.CAR1BLUETOOTHNAME)) {
            ivCar1.setAlpha(1.0f);
            ivCar1Logo.setAlpha(1.0f);
            ivCar1.setEnabled(true);
        }

        if (bluetootchName.equals(CarAttribute.CAR2BLUETOOTHNAME)) {
            ivCar2.setAlpha(1.0f);
            ivCar2Logo.setAlpha(1.0f);
            ivCar2.setEnabled(true);
        }

        if (bluetootchName.equals(CarAttribute.CAR3BLUETOOTHNAME)) {
            ivCar3.setAlpha(1.0f);
            ivCar3Logo.setAlpha(1.0f);
            ivCar3.setEnabled(true);
        }
    }

    /**
     * For example, numModel 2 shows "2 model is detected", while 0 shows the power-on hint.
     */
    public void lblDetected()
    {
        if (numModel == 0)
        {
            lblHints.setText("No any ferrari vehicle connected, please make sure your car is power on");
        }
        else
        {
            lblHints.setText(numModel + " model is detected");
        }
    }

    /**
     * Only the first report of each car in a cycle is kept, so its address is the one first seen.
     * For example, five reports of the second car within 1500 ms add one list entry.
     */
    public void discoverCar(BluetoothDevice device) {
        if (device.getName().equals(CarAttribute.CAR1BLUETOOTHNAME)) {
            if (m_car1Peripheral == null)
            {
                MyBluetoothDevice myDevice = new MyBluetoothDevice(device.getAddress(), device.getName());
                mArrayLeDevices.add(myDevice);
                m_car1Peripheral = myDevice;
            }
        } else if (device.getName().equals(CarAttribute.CAR2BLUETOOTHNAME)) {

            if (m_car2Peripheral == null)
            {
                MyBluetoothDevice myDevice = new MyBluetoothDevice(device.getAddress(), device.getName());
                mArrayLeDevices.add(myDevice);
                m_car2Peripheral = myDevice;
            }
        } else if (device.getName().equals(CarAttribute.CAR3BLUETOOTHNAME)) {
            if (m_car3Peripheral == null)
            {
                MyBluetoothDevice myDevice = new MyBluetoothDevice(device.getAddress(), device.getName());
                mArrayLeDevices.add(myDevice);
                m_car3Peripheral = myDevice;
            }
        }
    }

    /**
     * Sizes views from fixed design units scaled by ConfigHelper.ratio, with the cast truncating
     * the result. For example, ratio 0.5 makes each car button 348 by 218 pixels.
     */
    public void initUI() {

        ImageView bg = (ImageView)findViewById(R.id.iv_bg);
        bg.getLayoutParams().width = (int)(2272 * ConfigHelper.ratio);
        bg.getLayoutParams().height = (int)(1440 * ConfigHelper.ratio);

        ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBack.getLayoutParams().width = (int)(180 * ConfigHelper.ratio);
        ivBack.getLayoutParams().height = (int)(180 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivBack.getLayoutParams()).topMargin = (int)(32 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivBack.getLayoutParams()).rightMargin = (int)(52 * ConfigHelper.ratio);

        TextView lblTitle = (TextView)findViewById(R.id.lbl_title);
        lblTitle.setTypeface(ConfigHelper.font3);
        lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)lblTitle.getLayoutParams()).topMargin = (int)(60 * ConfigHelper.ratio);

        TextView lblSubTitle = (TextView)findViewById(R.id.lbl_subtitle);
        lblSubTitle.setTypeface(ConfigHelper.font3);
        lblSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)lblSubTitle.getLayoutParams()).topMargin = (int)(20 * ConfigHelper.ratio);

        ivCar1 = (ImageView)findViewById(R.id.iv_car1);
        ivCar1.getLayoutParams().width = (int)(696 * ConfigHelper.ratio);
        ivCar1.getLayoutParams().height = (int)(436 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivCar1.getLayoutParams()).topMargin = (int)(480 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivCar1.getLayoutParams()).leftMargin = (int)(80 * ConfigHelper.ratio);

        ivCar1Logo = (ImageView)findViewById(R.id.iv_car1_logo);
        ivCar1Logo.getLayoutParams().height = (int)(116 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivCar1Logo.getLayoutParams()).topMargin = (int)(308 * ConfigHelper.ratio);

        ivCar2 = (ImageView)findViewById(R.id.iv_car2);
        ivCar2.getLayoutParams().width = (int)(696 * ConfigHelper.ratio);
        ivCar2.getLayoutParams().height = (int)(436 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivCar2.getLayoutParams()).topMargin = (int)(480 * ConfigHelper.ratio);

        ivCar2Logo = (ImageView)findViewById(R.id.iv_car2_logo);
        ivCar2Logo.getLayoutParams().height = (int)(116 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivCar2Logo.getLayoutParams()).topMargin = (int)(308 * ConfigHelper.ratio);

        ivCar3 = (ImageView)findViewById(R.id.iv_car3);
        ivCar3.getLayoutParams().width = (int)(696 * ConfigHelper.ratio);
        ivCar3.getLayoutParams().height = (int)(436 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivCar3.getLayoutParams()).topMargin = (int)(480 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivCar3.getLayoutParams()).rightMargin = (int)(80 * ConfigHelper.ratio);

        ivCar3Logo = (ImageView)findViewById(R.id.iv_car3_logo);
        ivCar3Logo.getLayoutParams().height = (int)(116 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)ivCar3Logo.getLayoutParams()).topMargin = (int)(308 * ConfigHelper.ratio);

        lblHints = (TextView)findViewById(R.id.lbl_hints);
        lblHints.setTypeface(ConfigHelper.font3);
        lblHints.setTextSize(TypedValue.COMPLEX_UNIT_PX, 56 * ConfigHelper.ratio);
        lblHints.getLayoutParams().width = (int)(1196 * ConfigHelper.ratio);
        lblHints.getLayoutParams().height = (int)(168 * ConfigHelper.ratio);
        ((ViewGroup.MarginLayoutParams)lblHints.getLayoutParams()).bottomMargin = (int)(120 * ConfigHelper.ratio);

        mProgressBar = (ProgressBar)this.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(ProgressBar.GONE);

        // The same listener handles all four buttons and tells them apart by view id in onTouch.
        ivBack.setOnTouchListener(this);
        ivCar1.setOnTouchListener(this);
        ivCar2.setOnTouchListener(this);
        ivCar3.setOnTouchListener(this);
    }


    @Override
    protected void onResume()
    {
        // The spinner is hidden in case the user left while a search was running.
        super.onResume();

        if (mProgressBar != null)
        {
            mProgressBar.setVisibility(ProgressBar.GONE);
        }

        // A new Handler is created here because onStop removed everything pending on the previous
        // one. It must exist before the timer's first tick posts to it.
        mHandler = new Handler();

        // The first tick is posted at once, but it runs on the UI thread only after onResume
        // returns, when checkBluetoothAvaliable has set the adapter.
        startRefreshBluetoothTimer();

        checkBluetoothAvaliable();

        // Clears the selection and slots so that returning from the control screen starts in
        // browsing mode.
        m_currentPeripheral = null;
        m_car1Peripheral = null;
        m_car2Peripheral = null;
        m_car3Peripheral = null;

        // Test mode enables every car without waiting for any scan.
        if (!ConfigHelper.testMode()) {
            disableAllCar();
        }
        else {
            enableAllCar();
        }

        lblDetected();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Removes every pending post, including a delayed scan start and the 10 second timeout,
        // before stopping the scan and the timer.
        mHandler.removeCallbacksAndMessages(null);
        stopScan();
        stopRefreshBluetoothTimer();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
