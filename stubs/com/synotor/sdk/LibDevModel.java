// Stand-in for the vendor's Bluetooth door-controller SDK engine (not rebuilt): each command is checked at
// once (a missing devSn, devMac or eKey returns 1), then answered after one radio exchange on the main
// thread by the simulated controller (see SimulatedController) through the same callbacks, Bundle keys and
// result codes the plug-ins read: 0 ok, 48 no answer (not in range), 16 refused (wrong eKey, MAC or
// password), 14 no card data, 56 fingerprint registration going on. login hands on to ApiClient.login.
package com.synotor.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.synotor.sdk.Network.ApiClient;
import com.synotor.sdk.Network.VoipEntity;
import com.synotor.sdk.Network.httplib.IHttpListener;
import com.synotor.sdk.callback.DeviceConnectCallback;
import com.synotor.sdk.database.OpenDoorRecord;
import com.synotor.sdk.database.OpenDoorRecordDao;
import com.synotor.sdk.utils.DMSPUtils;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Only the field checks answer at once. Every controller result reaches its callback later,
 * through a Handler on the main looper. Setting commands change state kept per controller, so a
 * later read sees an earlier write. For example, syncDeviceTime stores DEVICE_DATE and
 * getDeviceConfig returns it.
 */
public class LibDevModel {
    public String devSn;
    public String devMac;
    public String eKey;
    public int devType;
    public int keyType;

    static final int OK = 0, PARAM_ERROR = 1, NO_CARD_DATA = 14, REFUSED = 16, TIMEOUT = 48, REGISTERING = 56;
    /** One radio exchange with a controller. */
    static final int EXCHANGE_MS = 200;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean logEnabled;

    private interface Command {
        /** Runs on the controller and gives the result code; data goes into out. */
        int run(SimulatedController c, Bundle out);
    }

    private interface Exchange {
        /** The controller answered. */
        void run(SimulatedController c);

        /** No answer (TIMEOUT) or refused (REFUSED). */
        void fail(int code);
    }

    /** Checks the model at once; the controller's answer comes one exchange later: no answer, refused, or what the exchange gives. */
    private static int exchange(final LibDevModel m, final Exchange exchange) {
        if (m == null || empty(m.devSn) || empty(m.devMac) || empty(m.eKey)) return PARAM_ERROR;
        if (logEnabled) Logger.log("command to " + m.devSn);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimulatedController c = SimulatedController.find(m.devSn);
                if (c == null || !c.answers()) exchange.fail(TIMEOUT);
                else if (!c.eKey.equals(m.eKey) || !c.devMac.equalsIgnoreCase(m.devMac)) exchange.fail(REFUSED);
                else exchange.run(c);
            }
        }, EXCHANGE_MS);
        return OK;
    }

    private static int send(LibDevModel m, final LibInterface.ManagerCallback cb, final Command command) {
        return exchange(m, new Exchange() {
            @Override
            public void run(SimulatedController c) {
                Bundle out = new Bundle();
                int code = command.run(c, out);
                cb.setResult(code, out);
            }

            @Override
            public void fail(int code) {
                cb.setResult(code, new Bundle());
            }
        });
    }

    /** A command that only reads settings of the controller. */
    private static int read(LibDevModel m, LibInterface.ManagerCallback cb, char type, String... keys) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.read(out, type, keys);
                return OK;
            }
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public static int scanDevice(Context context, boolean sort, int durationMs, ScanCallback callback) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> sns = new ArrayList<>();
                ArrayList<Integer> rssis = new ArrayList<>();
                for (SimulatedController c : byRssi()) {
                    sns.add(c.devSn);
                    rssis.add(c.rssi);
                }
                callback.onScanResult(sns, rssis);
            }
        }, durationMs);
        return OK;
    }

    static List<SimulatedController> byRssi() {
        List<SimulatedController> found = new ArrayList<>(SimulatedController.all());
        Collections.sort(found, new Comparator<SimulatedController>() {
            @Override
            public int compare(SimulatedController a, SimulatedController b) {
                return Integer.compare(b.rssi, a.rssi);
            }
        });
        return found;
    }

    /** Signs in to the cloud (server is its base URL) and keeps the access token for the SDK's uploads. */
    public static void login(String server, String appId, String appSecret, String account, LibInterface.ManagerCallback callback) {
        Context context = com.ixnotia.utils.ChangeServerUtil.getApplicationContext();
        DMSPUtils.putString("base_url", server, context);
        ApiClient.login(account, appId, appSecret, 1, new IHttpListener<VoipEntity>() {
            @Override
            public void onSuccess(VoipEntity result) {
                if (result.code == 0 && result.data != null) DMSPUtils.putString("veltebex_sdk_accesstoken", result.data.accessToken, context);
                callback.setResult(result.code, new Bundle());
            }

            @Override
            public void onFail(int code, String error) {
                callback.setResult(code, new Bundle());
            }
        });
    }

    public static int openDoor(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                Map<String, Object> record = new HashMap<>();
                record.put("devSn", c.devSn);
                record.put("eventTime", time);
                record.put("eventType", 1);
                c.records.add(record);
                uploadOpenRecord(context, c.devSn, time);
                return OK;
            }
        });
    }

    /** Keeps the open event in the SDK's database and sends the pending ones to the cloud once signed in. */
    private static void uploadOpenRecord(Context context, String devSn, String time) {
        OpenDoorRecordDao dao = new OpenDoorRecordDao(context);
        OpenDoorRecord record = new OpenDoorRecord();
        record.setDevSn(devSn);
        record.setEventType(1);
        record.setEventTime(time);
        record.setTerminalApplyType(1);
        record.setTerminalOsType(1);
        dao.saveRecord(record);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<OpenDoorRecord> pending = dao.queryRecords(true, 50);
                    JSONObject res = ApiClient.uploadEventLogs(pending);
                    if (res != null && res.optInt("code", -1) == 0) {
                        for (OpenDoorRecord r : pending) dao.deleteRecord(r.getDevSn(), r.getEventTime());
                    }
                } catch (Exception e) {
                    Logger.log("upload open records: " + e);
                }
            }
        }).start();
    }

    private static int put(SimulatedController c, String key, Object value) {
        c.settings.putAll(SimulatedController.single(key, value));
        return OK;
    }

    public static int getSimstatus(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.read(out, 'I', "com.synotor.sdk.SIM_MODEL_STATUS", "com.synotor.sdk.SIM_CARD_STATUS");
                c.read(out, 'S', "com.synotor.sdk.SIM_MODEL_SN", "com.synotor.sdk.SIM_ICCID", "com.synotor.sdk.SIM_COMMUNITY_ID",
                        "com.synotor.sdk.SIM_LAC_ID", "com.synotor.sdk.SIM_MODLE_NAME");
                return OK;
            }
        });
    }

    public static int setServerIP(Context context, LibDevModel m, Bundle config, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.write(config, SimulatedController.CU + "SERVER_IP", SimulatedController.CU + "SERVER_IP", SimulatedController.CU + "SERVER_PORT", SimulatedController.CU + "SERVER_PORT");
                return OK;
            }
        });
    }

    public static int configWifi(Context context, LibDevModel m, Bundle config, LibInterface.ManagerCallback cb) {
        String cu = SimulatedController.CU;
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.write(config, cu + "AP_NAME", cu + "WIFI_NAME", cu + "AP_PASSWORD", cu + "WIFI_PWD", cu + "IP_ADDRESS", cu + "SERVER_IP", cu + "PORT", cu + "SERVER_PORT");
                return OK;
            }
        });
    }

    public static int deviceUpgradeByNetwork(Context context, String filePath, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                return filePath != null && new File(filePath).isFile() ? OK : PARAM_ERROR;
            }
        });
    }

    public static int clearFrequencyband(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.settings.remove("com.synotor.BAND");
                c.settings.remove("com.synotor.sdk.EARFCN");
                return OK;
            }
        });
    }

    public static int getNBParamInfo(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.read(out, 'L', "com.synotor.sdk.EARFCN", "com.synotor.sdk.EARFCN_OFFSET", "com.synotor.sdk.PCI", "com.synotor.BAND",
                        "com.synotor.ECL", "com.synotor.TX_PWR", "com.synotor.LAC_ID", "com.synotor.CID_ID");
                c.read(out, 'I', "com.synotor.RSRP", "com.synotor.RSRQ", "com.synotor.RSSI", "com.synotor.SNR");
                return OK;
            }
        });
    }

    public static int setNBUnicomPlatformParams(Context context, LibDevModel m, Bundle config, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.write(config, "com.synotor.UNLINK_PK", "com.synotor.UNLINK_PK", "com.synotor.UNLINK_DEVSECRET", "com.synotor.UNLINK_DEVSECRET");
                return OK;
            }
        });
    }

    public static int getNBUnicomPlatfromParams(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return read(m, cb, 'S', "com.synotor.UNLINK_PK", "com.synotor.UNLINK_DEVSECRET");
    }

    public static int setCPUCardKey(Context context, LibDevModel m, Bundle config, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                byte[] key = config.getByteArray("com.synotor.THREE_DES_KEY");
                if (key == null || (key.length != 16 && key.length != 24)) return PARAM_ERROR;
                return put(c, "com.synotor.THREE_DES_KEY", key);
            }
        });
    }

    public static int getCpuCardkey(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return read(m, cb, 'S', "com.synotor.THREE_DES_KEY");
    }

    public static int setCardTypeVerifyType(Context context, LibDevModel m, Bundle config, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.write(config, "com.synotor.CARD_TYPE", "com.synotor.CARD_TYPE", "com.synotor.VERIFICATION_METHOD", "com.synotor.VERIFICATION_METHOD");
                return OK;
            }
        });
    }

    public static int getCardTypeVerifyType(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return read(m, cb, 'L', "com.synotor.CARD_TYPE", "com.synotor.VERIFICATION_METHOD");
    }

    public static int enableAntiCopy(Context context, LibDevModel m, boolean enable, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                return put(c, "com.synotor.ANTI_COPY", enable);
            }
        });
    }

    public static int setWiganOutputparams(Context context, LibDevModel m, Bundle config, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.write(config, "com.synotor.CARD_NUMBER_MODE", "com.synotor.CARD_NUMBER_MODE", "com.synotor.WIGAN_OUTPUT_BYTE_ORDER",
                        "com.synotor.WIGAN_OUTPUT_BYTE_ORDER", "com.synotor.VIRTUAL_CARD_NUMBER", "com.synotor.VIRTUAL_CARD_NUMBER");
                return OK;
            }
        });
    }

    public static int getwiganOutputparams(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return read(m, cb, 'L', "com.synotor.CARD_NUMBER_MODE", "com.synotor.WIGAN_OUTPUT_BYTE_ORDER", "com.synotor.VIRTUAL_CARD_NUMBER");
    }

    public static int cleanAllOpenDoorRecords(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.records.clear();
                return OK;
            }
        });
    }

    public static int setNormallyOpenclosedmode(Context context, LibDevModel m, boolean open, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                return put(c, "com.synotor.NORMALLY_OPEN_CLOSED_MODE", open);
            }
        });
    }

    public static int getNormallyOpenclosedmode(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return read(m, cb, 'L', "com.synotor.NORMALLY_OPEN_CLOSED_MODE");
    }

    public static int setDeviceStaticIP(Context context, LibDevModel m, Bundle config, LibInterface.ManagerCallback cb) {
        String cu = SimulatedController.CU;
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.write(config, cu + "DHCP_ENABLE", cu + "DHCP_ENABLE", cu + "STATIC_IP", cu + "STATIC_IP", cu + "GATEWAY", cu + "GATEWAY",
                        cu + "SUBNET_MASK", cu + "SUBNET_MASK", cu + "DNS_SERVER", cu + "DNS_SERVER");
                return OK;
            }
        });
    }

    public static int setReadSectorKey(Context context, LibDevModel m, int devId, int sector, String key, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                if (sector < 0 || sector > 15 || key == null || !key.matches("[0-9A-Fa-f]{12}")) return PARAM_ERROR;
                put(c, SimulatedController.CU + "MIFARE_SECTION", sector);
                put(c, SimulatedController.CU + "DEVICE_DOOR_NO", devId);
                return put(c, SimulatedController.CU + "TMP_DEV_KEY", key);
            }
        });
    }

    public static int modifyPwd(Context context, LibDevModel m, String oldPwd, String newPwd, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                if (!c.password.equals(oldPwd) || empty(newPwd)) return REFUSED;
                c.password = newPwd;
                return OK;
            }
        });
    }

    public static int getDeviceSignal(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return read(m, cb, 'I', "com.synotor.sdk.DEVICE_SIGNAL");
    }

    public static int getDeviceConfig(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        String cu = SimulatedController.CU;
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.read(out, 'I', cu + "OPEN_DELAY", cu + "CONTROL", cu + "WIEGAND", cu + "REG_PHONE_NUMS", cu + "REG_CARDS_NUMS", cu + "DEV_VERSION",
                        cu + "MAX_CONTAINER", cu + "DEVICE_DOOR_NO", cu + "MIFARE_SECTION", cu + "DEV_TYPE", cu + "SERVER_PORT",
                        cu + "DEVICE_CONFIG_FUNCTION", "com.synotor.sdk.DEVICE_ELECTRICITY");
                c.read(out, 'S', cu + "TMP_DEV_KEY", cu + "SERVER_IP", cu + "WIFI_NAME", cu + "WIFI_PWD", cu + "DEVICE_DATE");
                return OK;
            }
        });
    }

    public static int resetDeviceConfig(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.reset();
                return OK;
            }
        });
    }

    public static int swipeAddCardModel(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.addMode = true;
                return OK;
            }
        });
    }

    public static int existSwipeCardAddModel(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.addMode = false;
                return OK;
            }
        });
    }

    public static int swipeCardDeleteModel(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.deleteMode = true;
                if (c.swipeCard != null) c.cards.remove(c.swipeCard);
                return OK;
            }
        });
    }

    public static int existSwipeCardDeleteModel(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.deleteMode = false;
                return OK;
            }
        });
    }

    /** The card swiped while in add mode, now written to the controller. */
    public static int getSwipeAddCardno(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                if (!c.addMode || c.swipeCard == null) return NO_CARD_DATA;
                c.cards.add(c.swipeCard);
                c.addMode = false;
                out.putString("cardno", c.swipeCard);
                out.putInt("cardno_type", 1);
                return OK;
            }
        });
    }

    public static int writeCard(Context context, LibDevModel m, List<String> cards, LibInterface.ManagerCallback cb, boolean append) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                if (!append) c.cards.clear();
                if (c.cards.size() + cards.size() > c.settings.getInt(SimulatedController.CU + "MAX_CONTAINER")) return PARAM_ERROR;
                c.cards.addAll(cards);
                return OK;
            }
        });
    }

    public static int deleteCard(Context context, LibDevModel m, List<String> cards, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.cards.removeAll(cards);
                return OK;
            }
        });
    }

    public static int cleanCard(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.cards.clear();
                return OK;
            }
        });
    }

    public static int getCardNumbersFromDevice(Context context, LibDevModel m, LibInterface.ReadCardCallback cb) {
        return exchange(m, new Exchange() {
            @Override
            public void run(SimulatedController c) {
                ArrayList<String> cards = new ArrayList<>(c.cards);
                cb.onProgress(cards.size(), cards.size());
                cb.onResult(cards.isEmpty() ? NO_CARD_DATA : OK, cards.size(), cards);
            }

            @Override
            public void fail(int code) {
                cb.onResult(code, 0, new ArrayList<String>());
            }
        });
    }

    public static int setDeviceConfig(Context context, LibDevModel m, int wiegand, int openDelay, int controlWay, LibInterface.ManagerCallback cb) {
        String cu = SimulatedController.CU;
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                put(c, cu + "WIEGAND", wiegand);
                put(c, cu + "OPEN_DELAY", openDelay);
                return put(c, cu + "CONTROL", controlWay);
            }
        });
    }

    public static int syncDeviceTime(Context context, LibDevModel m, String time, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                return empty(time) ? PARAM_ERROR : put(c, SimulatedController.CU + "DEVICE_DATE", time);
            }
        });
    }

    public static int getRecentOpenDoorRecordFromDevice(Context context, LibDevModel m, int count, LibInterface.ReadOpenRecordCallback cb) {
        return records(m, count, cb);
    }

    public static int getOpenDoorRecordFromDevice(Context context, LibDevModel m, LibInterface.ReadOpenRecordCallback cb) {
        return records(m, Integer.MAX_VALUE, cb);
    }

    private static int records(LibDevModel m, int count, LibInterface.ReadOpenRecordCallback cb) {
        return exchange(m, new Exchange() {
            @Override
            public void run(SimulatedController c) {
                ArrayList<Map> last = new ArrayList<>(c.records.subList(Math.max(0, c.records.size() - count), c.records.size()));
                cb.onProgress(last.size(), last.size());
                cb.onResult(OK, last.size(), last);
            }

            @Override
            public void fail(int code) {
                cb.onResult(code, 0, new ArrayList<Map>());
            }
        });
    }

    /** The finger is laid on the reader three times: two answers 56, then 0 with the fingerprint kept under id. */
    public static int deviceRegistFingerprint(Context context, LibDevModel m, String id, LibInterface.ManagerCallback cb) {
        if (empty(id)) return PARAM_ERROR;
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                cb.setResult(REGISTERING, new Bundle());
                cb.setResult(REGISTERING, new Bundle());
                c.fingerprints.put(id, 1);
                return OK;
            }
        });
    }

    public static int syncFingerPrintToDevice(Context context, LibDevModel m, ArrayList<DMFingerprintModel> list, LibInterface.SyncFingerprintCallback cb, boolean clean) {
        return exchange(m, new Exchange() {
            @Override
            public void run(SimulatedController c) {
                if (clean) c.fingerprints.clear();
                for (int i = 0; i < list.size(); i++) {
                    c.fingerprints.put(list.get(i).identity, list.get(i).fingerprintdatas.size());
                    cb.onProgress(i + 1, list.size());
                }
                cb.onResult(OK, c.fingerprints.size());
            }

            @Override
            public void fail(int code) {
                cb.onResult(code, 0);
            }
        });
    }

    public static int deleteFingerprints(Context context, LibDevModel m, List<String> ids, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.fingerprints.keySet().removeAll(ids);
                return OK;
            }
        });
    }

    public static int cleanFingerprints(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.fingerprints.clear();
                return OK;
            }
        });
    }

    public static int connectEIDDevice(Context context, LibDevModel m, DeviceConnectCallback cb) {
        return exchange(m, new Exchange() {
            @Override
            public void run(SimulatedController c) {
                cb.onConnectDevice(new ConnectedDevice(cb));
            }

            @Override
            public void fail(int code) {
                cb.onConnectDeviceFail();
            }
        });
    }

    public static int setNBNetworkSetting(Context context, LibDevModel m, int retryCount, int hbi, int mode, int tcni, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                put(c, "com.synotor.NB_RETRY", retryCount);
                put(c, "com.synotor.NB_HBI", hbi);
                put(c, "com.synotor.NB_MODE", mode);
                return put(c, "com.synotor.NB_TCNI", tcni);
            }
        });
    }

    public static int setAPN(Context context, LibDevModel m, Bundle config, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.write(config, "com.synotor.sdk.APN_NAME", "com.synotor.sdk.APN_NAME", "com.synotor.sdk.APN_USERNAME", "com.synotor.sdk.APN_USERNAME",
                        "com.synotor.sdk.APN_PWD", "com.synotor.sdk.APN_PWD");
                return OK;
            }
        });
    }

    public static int getAPN(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return read(m, cb, 'S', "com.synotor.sdk.APN_NAME", "com.synotor.sdk.APN_USERNAME", "com.synotor.sdk.APN_PWD");
    }

    public static int deleteDeviceData(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.cards.clear();
                c.fingerprints.clear();
                c.records.clear();
                return OK;
            }
        });
    }

    public static int rebootDevice(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                c.addMode = false;
                c.deleteMode = false;
                return OK;
            }
        });
    }

    public static int setDevReaderMode(Context context, LibDevModel m, int type, LibInterface.ManagerCallback cb) {
        return send(m, cb, new Command() {
            @Override
            public int run(SimulatedController c, Bundle out) {
                return put(c, "com.synotor.DEV_READER_TYPE", type);
            }
        });
    }

    public static int getDevReaderMode(Context context, LibDevModel m, LibInterface.ManagerCallback cb) {
        return read(m, cb, 'I', "com.synotor.DEV_READER_TYPE");
    }
}
