/*
 * Runs a firmware upgrade to a Bluetooth LE device given by address and file name. startUpgrade
 * checks its input, tears down any earlier session, registers three broadcast receivers and builds
 * a SuotaManager holding the firmware file and fixed memory settings, then starts a
 * DeviceConnectTask whose progress stores the GATT in BluetoothGattSingleton. Once initMainScreen
 * runs, it queues device-info characteristics and broadcasts step 1 of ACTION_GATT_UPDATE, and
 * every such broadcast is fed to bluetoothManager.processStep. Progress and connection-state
 * broadcasts are passed on to DMUpgradManager, which reports to the caller and, on errors, calls
 * back into disconnect here.
 */
package com.veltebex.doormasterupgradelibrary.upgradeutil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.veltebex.doormasterupgradelibrary.upgradeutil.async.DeviceConnectTask;
import com.veltebex.doormasterupgradelibrary.upgradeutil.bluetooth.BluetoothGattSingleton;
import com.veltebex.doormasterupgradelibrary.upgradeutil.bluetooth.BluetoothManager;
import com.veltebex.doormasterupgradelibrary.upgradeutil.bluetooth.SuotaManager;
import com.veltebex.doormasterupgradelibrary.upgradeutil.data.File;
import com.veltebex.doormasterupgradelibrary.upgradeutil.data.Statics;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DMUpgradeControl {
	private static volatile DMUpgradeControl instance = null;

	private String TAG = this.getClass().getSimpleName();

	BroadcastReceiver bluetoothGattReceiver;
	BroadcastReceiver progressUpdateReceiver;
	BroadcastReceiver connectionStateReceiver;

	public BluetoothManager bluetoothManager;
	Map<String, String> previousSettings;

	private Context mContext;
	int memoryType;
	DeviceConnectTask connectTask;
	private String fileName;
	String mDevMac;

	private BluetoothAdapter mBluetoothAdapter;
	private android.bluetooth.BluetoothManager mBluetoothManager;

	private DMUpgradeControl() {
	}

	public static DMUpgradeControl getInstance() {
		if (instance == null) {
			synchronized (DMUpgradeControl.class) {
				if (instance == null) {
					instance = new DMUpgradeControl();
				}
			}
		}
		return instance;
	}

	/**
	 * Each accepted call builds a new SuotaManager and registers three receivers; disconnect()
	 * unregisters them, and releases those of an earlier upgrade that never disconnected.
	 */
	public void startUpgrade(Context context, String devMac, String dmFileName) {
		// Null or empty arguments are reported as PARAM_ERROR before any receiver is registered or
		// the earlier session is touched.
		if (context == null || dmFileName == null
				|| dmFileName.length() == 0
				|| devMac == null || devMac.length() == 0) {
			DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.PARAM_ERROR,
					"StartUpgrade error, because context is null or firmware path is null or mac is null");
			return;
		}

		// Runs while mContext still points at the context the old receivers were registered on;
		// once the fields are overwritten below, the old receivers could no longer be
		// unregistered.
		disconnect();
		this.mContext = context;
		this.mDevMac = devMac;
		// The receivers read the bluetoothManager field when a broadcast arrives, not now, so they
		// use the manager built two lines below.
		registReceiver();
		previousSettings = (Map<String, String>) Statics.getAllPreviousInput(context);
		bluetoothManager = new SuotaManager(context);
		this.fileName = dmFileName;
		bluetoothManager.setFileName(fileName);
		Log.d(TAG, "File name: " + fileName);
		try {
			// A missing file surfaces as FileNotFoundException and any other failure, such as an
			// invalid address in connectDevice, as the general Exception; both are reported as
			// ERROR, which makes DMUpgradManager call disconnect and unregister the receivers just
			// registered.
			bluetoothManager.setFile(File.getByFileName(fileName));
			initParameterSettings();
			connectDevice();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.ERROR, "Firmware file not found");
		} catch (Exception e) {
			DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.ERROR, e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	private void registReceiver() {
		bluetoothGattReceiver = new BluetoothGattReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				bluetoothManager.processStep(intent);
			}
		};
		progressUpdateReceiver = new BluetoothGattReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				// A broadcast without the "progess" extra reports 0 percent.
				final int progessstatus = intent.getIntExtra("progess", 0);
				DMUpgradManager.getInstance().dealwithProgress(progessstatus);
			}
		};
		connectionStateReceiver = new BluetoothGattReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				// A missing "state" extra yields 0, which equals
				// BluetoothProfile.STATE_DISCONNECTED, so such a broadcast is handled as a
				// disconnect.
				final int state = intent.getIntExtra("state", 0);
				connectionStateChanged(state);
			}
		};
		registerAppReceiver(bluetoothGattReceiver, BluetoothManager.ACTION_GATT_UPDATE);
		registerAppReceiver(progressUpdateReceiver, BluetoothManager.ACTION_PROGRESS);
		registerAppReceiver(connectionStateReceiver, BluetoothManager.ACTION_CONNECTION);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter(action);
		// From API 33 the flag-taking overload is used; RECEIVER_NOT_EXPORTED still receives the
		// broadcasts this app sends itself, such as the one from startUpdate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
	}

	private void connectDevice() {
		mBluetoothManager = (android.bluetooth.BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		if (mBluetoothManager == null || mBluetoothManager.getAdapter() == null) {
			DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.BLE_NOT_OPEN, "BluetoothManager is null or BluetoothAdapter is null");
			return;
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		// getRemoteDevice needs an upper-case, colon-separated address and throws
		// IllegalArgumentException otherwise; that exception lands in the Exception handler of
		// startUpgrade.
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mDevMac.toUpperCase(Locale.CHINA));
		if (device == null) {
			DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.ERROR, "Can not connect device : " + mDevMac);
			return;
		}
		bluetoothManager.setDevice(device);
		// Only the GATT published through onProgressUpdate is kept; initMainScreenItems later
		// reads it back from BluetoothGattSingleton.
		connectTask = new DeviceConnectTask(mContext, bluetoothManager.getDevice()) {
			@Override
			protected void onProgressUpdate(BluetoothGatt... values) {
				BluetoothGattSingleton.setGatt(values[0]);
			}
		};
		connectTask.execute();
	}

	private boolean isConnected = false;

	/**
	 * Order matters: the characteristics are queued and their first read requested before the
	 * UPGRADING status and the step-1 broadcast go out.
	 */
	public void initMainScreen() {
		Log.d(TAG, "initMainScreen");
		DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.MSG, "Connect success");
		isConnected = true;
		initMainScreenItems();
		DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.UPGRADING, "Upgrading...");
		startUpdate();
	}

    /**
     * The same hard-coded image bank, pin numbers and memory type are used for every device and
     * file.
     */
    private void initParameterSettings() {
		// ストレッジ
		bluetoothManager.setImageBank(1);

		bluetoothManager.setMISO_GPIO(5);
		bluetoothManager.setMOSI_GPIO(6);
		bluetoothManager.setCS_GPIO(3);
		bluetoothManager.setSCK_GPIO(0);
		// メモリータイプ
		setMemoryType(3); // ストリング、マニュアルの後でセットする
	}

	private void initMainScreenItems() {
		Log.d(TAG, "initMainScreenItems");
		// メインスクリーンの設定
		List<BluetoothGattService> serviceList = BluetoothGattSingleton.getGatt().getServices();
		// Manufacturer name, model number, firmware and software revision characteristics are
		// queued in service order; the memory-info characteristic is not queued but kept in the
		// singleton.
		for (BluetoothGattService service : serviceList) {
			List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
			for (BluetoothGattCharacteristic characteristic : characteristicList) {
				if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MANUFACTURER_NAME_STRING)) {
					bluetoothManager.characteristicsQueue.add(characteristic);
				} else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING)) {
					bluetoothManager.characteristicsQueue.add(characteristic);
				} else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING)) {
					bluetoothManager.characteristicsQueue.add(characteristic);
				} else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING)) {
					bluetoothManager.characteristicsQueue.add(characteristic);
				} else if (characteristic.getUuid().equals(Statics.SPOTA_MEM_INFO_UUID)) {
					BluetoothGattSingleton.setSpotaMemInfoCharacteristic(characteristic);
				}
			}
		}
		// Called once after the full scan, so every matching characteristic is already queued when
		// reading begins.
		bluetoothManager.readNextCharacteristic();
	}

	// ＢＬＥデバイスーアップデート始まり
	private void startUpdate() {
		Intent intent = new Intent();
		// Set before broadcasting, so the block size is in place when the step-1 broadcast reaches
		// processStep through bluetoothGattReceiver.
		bluetoothManager.getFile().setFileBlockSize(240);
		intent.setAction(BluetoothManager.ACTION_GATT_UPDATE);
		intent.putExtra("step", 1);
		// After disconnect mContext is null and no step is broadcast.
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}

	// メモリータイプ設定
	private void setMemoryType(int memory) {
		// Does nothing without a context; the value is saved under key 101 when
		// bluetoothManager.type is 2, otherwise under key 100.
		if (mContext != null) {
			memoryType = memory;
			bluetoothManager.setMemoryType(memory);
			if (bluetoothManager.type == 2) {
				Statics.setPreviousInput(mContext, 101, String.valueOf(memory));
			} else {
				Statics.setPreviousInput(mContext, 100, String.valueOf(memory));
			}
		}
	}

	public void logMemInfoValue(int memInfoValue) {
		final int MEM_BLOCK_SIZE = 4; // always 32-bit (= 4 bytes)

		// Example: 0x00030011 gives patchSize 0x11 = 17 bytes and patchCount 3, so patchSizeInWord
		// is ceil(17 / 4) = 5 words; bits 8 to 15 and 24 to 31 are ignored.
		final int patchSize = memInfoValue & 0x000000FF; // [7:0]
		final int patchCount = (memInfoValue >> 16) & 0x000000FF; // [23:16]

		final int patchSizeInWord = (int) Math.ceil((double) patchSize / MEM_BLOCK_SIZE);

		String logInfo = "Patch Memory Info:";
		logInfo += "\n\tNumber of patches = " + patchCount;
		logInfo += "\n\tSize of patches = " + patchSizeInWord + " words (" + patchSize + " bytes)";
		DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.MSG, logInfo);
	}

	// 切れた状態変化
	private void connectionStateChanged(int connectionState) {
		// The " disconnected." text makes DMUpgradManager report DISCONNECT and call disconnect,
		// which nulls bluetoothManager, hence the null check further down; a device with no name
		// still yields "null disconnected.", which matches.
		if (connectionState == BluetoothProfile.STATE_DISCONNECTED) {
			if (bluetoothManager.getDevice() != null) {
				DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.MSG, bluetoothManager.getDevice().getName() + " disconnected.");
			}
			if (BluetoothGattSingleton.getGatt() != null) {
				BluetoothGattSingleton.getGatt().close();
			}
			if (bluetoothManager != null) {
				// getError is only called when the manager is not finished, so a link dropped
				// after completion is not passed to it.
				if (!bluetoothManager.isFinished()) {
					bluetoothManager.getError();
				}
			}
		}
	}

	/**
	 * Repeat calls do nothing, because both bluetoothManager and mContext are null after the
	 * first; unregistering a receiver that is not registered throws IllegalArgumentException,
	 * which is caught here.
	 */
	public void disconnect() {
		if (bluetoothManager != null) {
			bluetoothManager.disconnect();
			bluetoothManager = null;
		}
		if (mContext != null) {
			try {
				mContext.unregisterReceiver(bluetoothGattReceiver);
				mContext.unregisterReceiver(progressUpdateReceiver);
				mContext.unregisterReceiver(connectionStateReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace(); // not registered
			}
			// With mContext null, later calls skip unregistering, and startUpdate and
			// setMemoryType become no-ops until startUpgrade sets it again.
			mContext = null;
		}
	}

}
