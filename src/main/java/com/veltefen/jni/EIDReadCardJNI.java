/*
 * Reads identity cards and passports over NFC, either from an Android Tag or through a
 * caller-supplied transceive callback, and relays the card exchange to a platform server over TCP,
 * reporting progress as READ_CARD_* messages on the caller's Handler. The constructor checks
 * configuration and resolves the server address. NfcReadCard or ReadCard posts to mHan, which
 * starts readCard on a worker thread that connects, derives the request ID, runs the native read
 * or readEC, and reports through sendSD. Passports go readTravel, readPassport, getSODFile,
 * addStr, tcpConn, and the web flow goes readWEBECImpl, ecHandler, readWEBECFun, go, with polling
 * through doHTTP. The steps share the socket fields, mreqid, mimei, didflag and didTime.
 */
package com.veltefen.jni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.veltefen.idocr.http.CodecUtil;
import com.veltefen.idocr.http.DidStore;
import com.veltefen.idocr.http.HashUtil;
import com.veltefen.idocr.http.HttpCallback;
import com.veltefen.idocr.http.HttpRequestBuilder;
import com.veltefen.idocr.http.InputValidator;
import com.veltefen.idocr.http.LogUtil;
import com.veltefen.idocr.http.RequestDataBuilder;
import com.veltefen.idocr.sdk.VelteFenReadCardCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;

import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.lds.SODFile;
import org.json.JSONObject;

/**
 * 读取二代证工具
 */
public class EIDReadCardJNI {

    /**
     * start
     */
    public static final int READ_CARD_START = 10000001;
    /**
     * succ
     */
    public static final int READ_CARD_SUCCESS = 30000003;
    /**
     * fail
     */
    public static final int READ_CARD_FAILED = 90000009;

    /**
     * 读卡中
     */
    public static final int READ_CARD_READING = 10000011;

    static {
        // Loads the native library behind readCardJNI, encryptJNI and SM4DecryptJNI once, when the
        // class is initialized, so a load failure shows up at class initialization rather than at
        // the first native call.
        System.loadLibrary("");
    }

    /**
     * Set from the img argument of either readTravel overload; readDGFile reads data group 2 only
     * while this is true, so photo data is skipped otherwise.
     */
    public boolean timg;

    /**
     * Kept by NfcReadCard(Intent) so the tag can be pulled from its EXTRA_TAG extra.
     */
    public Intent mIntent;
    /**
     * Stored by enableReaderMode so disableReaderMode can pass the same activity back to the
     * adapter.
     */
    public Activity mActivity;
    public NfcAdapter mNfcAdapter;

    /**
     * Flag mask handed to NfcAdapter.enableReaderMode; it is static and mutable, so a change
     * applies to every instance.
     */
    public static int READER_FLAGS = 31;

    /**
     * 客户端数字证书UID
     */
    public String mcid;

    /**
     * 平台服务器IP
     */
    public String mip;

    /**
     * 平台服务器端口
     */
    public int mport;

    /**
     * Replaced on every tcpInit and closed by closeTcpsocket; eidSendOUT and tcpSend use it and
     * its two streams, so they only work after a tcpInit that returned 0.
     */
    public Socket msocket;

    public OutputStream socketOut = null;

    public InputStream socketIn = null;

    /**
     * Set by stopReadCard and release(), cleared by startReadCard and the constructor; readCard
     * checks it only at the top of each attempt and after the loop, so a stop takes effect between
     * attempts, not inside one.
     */
    public boolean release;

    /**
     * Caller's handler that receives READ_CARD_START, READ_CARD_READING, READ_CARD_SUCCESS and
     * READ_CARD_FAILED; every han* helper skips sending when it is null.
     */
    public Handler mHandler;

    /**
     * Used for request-ID and SEID lookups, for building reports in sendSD, and for starting the
     * wallet activity in go.
     */
    public Context thiscontext;

    /**
     * Shared receive buffer for eidSendOUT and tcpSend; both zero it before sending and take only
     * what a single read returns, up to 1423 bytes per exchange.
     */
    public byte[] recv_buf = new byte[1423];

    public byte[] ipport = new byte[6];

    public int testPort = 0;

    /**
     * NfcB connection for direct mode; NfcReadCard opens it, and apduFun transceives on it only
     * while readFlag is true.
     */
    public NfcB isodep = null;

    /**
     * Key selector passed to every encryptJNI call and to readCardJNI.
     */
    public int mkeynum;

    /**
     * Set by setDeviceType and passed to CodecUtil.getReqId when splitReqID builds the request ID.
     */
    public int snType;

    /**
     * type类型读卡
     */
    public int imgType = 1;

    public int idData = 0;

    /**
     * 连接方式 短连接
     */
    public boolean socketType = true;

    public boolean scFlag = true;

    /**
     * 开启日志记录
     */
    public int jnilog = 0;

    /**
     * 读取次数
     */
    public int readtimes = 1;

    /**
     * Number of attempts readCard makes when readAlways is false; the constructor rejects values
     * of zero or below with -13011.
     */
    public int mreadtimes = 1;

    /**
     * 需要读取的数据长度
     */
    public int mlen = 128;

    /**
     * Filled by splitReqID or splitDIDSeid, either from decrypted stored data or from the tail of
     * the request ID, and passed to readCardJNI.
     */
    public String mimei = "";

    /**
     * SEID for the callback read, set by splitDIDSeid in ReadCard and sent in readEC's business
     * header.
     */
    public String mseid;

    /**
     * Current request ID; splitReqID rebuilds it for each attempt and splitDIDFirstData may
     * rewrite its tail, and readCard reports it on success.
     */
    public String mreqid;

    /**
     * SEID for the passport and web flows, set by splitDIDSeid in readTravel and readWEBECImpl.
     */
    public String tSeid;

    /**
     * Set by tcpConn only after every chunk is acknowledged; addStr reports it with
     * READ_CARD_SUCCESS.
     */
    public String treqID;

    /**
     * Set from decrypted server data in splitDIDFirstData and fed back into the getReqId and
     * getSeid lookups.
     */
    public String mdid = "";

    /**
     * Stored by readWEBECImpl and read when ecHandler handles DO_WALLET_EC.
     */
    public String mDataToBeDisplayed;

    public String mDataToSign;

    public String dataStr;

    public int getReadData;

    /**
     * 开始读卡
     */
    public final int BUILD_SECURIT_CHANNEL_SUCCESS = 200;

    /**
     * Message code on mHan carrying the address resolved by InetThread in msg.obj.
     */
    public final int SET_IP = 2001;

    public int receiveDataLen;

    /**
     * Card type for the callback mode: apduFun uses transceiveTypeB for 1 and transceiveTypeA for
     * 2, and readCard runs the native read for 1 and readEC otherwise.
     */
    public int mIdocrCardType;

    /**
     * Attempt counter reset at the start of each readCard thread and compared against mreadtimes.
     */
    public int readnum = 0;

    public final int CLIENT_HELLO_ERROR = 6000;

    /**
     * True for direct NFC (tag connections owned here), false for callback mode; it decides
     * apduFun's route and whether closeNFC and the failure helpers close isodep.
     */
    public boolean readFlag = true;

    /**
     * Timestamp taken at the start of each readCard attempt and passed to readCardJNI or readEC.
     */
    public long time;

    /**
     * Start of the current operation; sendSD reports endtime as the time elapsed since it.
     */
    public long starttime;

    public long endtime;

    /**
     * Set by hanStart and cleared by both failure helpers and at the end of readCard; ReadCard
     * ignores a new request while it is true.
     */
    public boolean reading = false;

    /**
     * Caller's transceiver in callback mode; readPassport also wraps it in a CardService when
     * readTravelType is false.
     */
    public VelteFenReadCardCallBack mcallback;

    //wallet端口号
    public int walletPORT = 10999;

    //一直读取
    public boolean readAlways = false;

    /**
     * 1 when splitReqID found DID data in the request ID, else 0; appended with a trailing 0 to
     * each business header and passed to readCardJNI.
     */
    public int didflag = 0;
    /**
     * Time text split from the decrypted request ID; appended to business headers and passed to
     * readCardJNI.
     */
    public String didTime = "";

    /**
     * Runs on the main looper; readCard itself starts a worker thread, so the main thread is never
     * blocked by card or socket I/O.
     */
    public final Handler mHan = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case BUILD_SECURIT_CHANNEL_SUCCESS:
                    LogUtil.log("Handler 开始readCard " + mip);
                    readCard();
                    break;
                case SET_IP:
                    // Because InetThread resolves the host in the background, a read started
                    // before this message arrives still sees an empty mip and fails with -13010.
                    mip = (String) msg.obj;
                    LogUtil.log("  Handler mip " + mip);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Passport session created in readPassport and then used by getSODFile, readDGFile and addStr
     * in the same worker thread.
     */
    public PassportService ps = null;

    //true 使用IsoDep读取护照  false 使用回调读取护照
    public boolean readTravelType = true;

    /**
     * SM3 hash of idnum + birthday + validity; travelbusydata sends it after FF in the slot where
     * the other headers carry a run of FF.
     */
    public String SM3Str;

    /**
     * Last SOD text read by addStr.
     */
    public String sod = "";

    //华为调用钱包的地址
    public String walleturl = "wallet://com.huawei.wallet/openwallet?action=com.huawei.wallet.action.geteidcode&request=";
    /**
     * Deep-link prefix used by go together with signPass.
     */
    public String walleturlSign = "wallet://com.huawei.wallet/openwallet?action=com.huawei.wallet.action.eidsign&sign=";
    /**
     * ecNum counts EcertResult polls and signNum counts SignPass polls; both are reset in
     * readWEBECFun and incremented in doHTTP, and ecHandler fails with -35005 once they reach 20
     * and 10.
     */
    public int ecNum = 0;
    public int signNum = 0;
    /**
     * Random UUID without dashes, so 32 hex characters; it is sent to the server with the data to
     * sign and used as serialNumber in every poll.
     */
    public String ecUUID = "";
    /**
     * Signature pass taken from the SignPass poll reply and appended to walleturlSign.
     */
    public String signPass = "";

    /**
     * Bound to the looper of the thread that creates the instance, so wallet polling and the
     * launch of the signing link run there.
     */
    public Handler ecHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DO_WALLET_EC:
                    // readWEBECFun does blocking socket I/O, so it runs on a new thread instead of
                    // the handler's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            readWEBECFun(mcid, mreqid, tSeid, mDataToSign, mDataToBeDisplayed);
                        }
                    }).start();
                    break;
                case WALLET_PASS:
                    // Each poll schedules the next through the HTTP callback; the counter caps the
                    // SignPass polls at 10 before failing.
                    if (signNum < 10) {
                        doHTTP(ecUUID, 0);
                    } else {
                        hanFailed(-35005);
                    }
                    break;
                case WALLET_SIGN_PASS:
                    // Caps the EcertResult polls at 20; with the 1 s re-poll delay that is roughly
                    // 20 s after the first poll.
                    if (ecNum < 20) {
                        doHTTP(ecUUID, 1);
                    } else {
                        hanFailed(-35005);
                    }
                    break;
                case WALLET_EC_SEND_SIGNPASS:
                    // Second wallet launch, carrying the signature pass; go then schedules the
                    // first EcertResult poll after 3 s.
                    go(walleturlSign, signPass, 1);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Posts a JSON query to the signpass endpoint on mip and walletPORT: type 0 asks for SignPass
     * and counts signNum, any other type asks for EcertResult and counts ecNum. The tag ("sign" or
     * "dataquery") selects the branch in myHttpConnectionCallBack.onSuccess. Incrementing the
     * counters here is what bounds the polling in ecHandler.
     */
    private void doHTTP(String serialNumber, int type) {
        try {
            String url = "http://" + mip + ":" +
                    walletPORT + "/idocr-dataquery/query/signpass.do";
            JSONObject queryObject = new JSONObject();
            if (type == 0) {
                signNum = signNum + 1;
                queryObject.put("queryType", "SignPass");
            } else {
                ecNum = ecNum + 1;
                queryObject.put("queryType", "EcertResult");
            }
            queryObject.put("serialNumber", serialNumber);
            HttpRequestBuilder.getInstance().setUrl(url).setTag(type == 0 ? "sign" : "dataquery").setBody(queryObject.toString()).setCallback(myHttpConnectionCallBack).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives both poll kinds. onFail expects errorCode to be a decimal integer string; any other
     * text throws NumberFormatException out of onFail.
     */
    public HttpCallback myHttpConnectionCallBack = new HttpCallback() {
        @Override
        public void onFail(String errorCode) {
            LogUtil.log("onFail  " + errorCode);
            hanFailed(Integer.parseInt(errorCode));
        }

        @Override
        public void onSuccess(String type, String backStr) {
            try {
                LogUtil.log(" type " + type + "     onSuccess " + backStr);
                if (!TextUtils.isEmpty(backStr)) {
                    JSONObject object = new JSONObject(backStr);
                    if ("sign".equals(type)) {
                        // When the result field matches, an empty msg means the answer is not
                        // ready, so the same poll is queued again after 500 ms, and a non-empty
                        // msg is the signature pass. Any other result turns msg into a failure
                        // code through doErrorCodeToInt.
                        if (object.has("result") && "".equals(object.get("result").toString())) {
                            if (TextUtils.isEmpty(object.getString("msg"))) {
                                //未拿到结果  0.5秒后继续
                                ecHandler.sendEmptyMessageDelayed(WALLET_PASS, 500);
                            } else {
                                //拿到权限码签名数据
                                signPass = object.getString("msg");
                                ecHandler.sendEmptyMessageDelayed(WALLET_EC_SEND_SIGNPASS, 500);
                            }
                        } else {
                            hanFailed(doErrorCodeToInt(object.getString("msg")));
                        }
                    } else {
                        if (object.has("result") && "".equals(object.get("result").toString())) {
                            if (TextUtils.isEmpty(object.getString("msg"))) {
                                //未拿到结果  1秒后继续
                                ecHandler.sendEmptyMessageDelayed(WALLET_SIGN_PASS, 1000);
                            } else {
                                // A non-empty msg on the EcertResult poll ends the web flow with
                                // success, reporting mreqid.
                                hanSuccess(mreqid);
                            }
                        } else {
                            hanFailed(doErrorCodeToInt(object.getString("msg")));
                        }

                    }
                } else {
                    // An empty reply body is reported as -35006.
                    hanFailed(-35006);
                }
            } catch (Exception e) {
                // Parse errors, including a non-numeric msg in doErrorCodeToInt, end here with
                // only a log, so no further poll is scheduled and no result is posted.
                LogUtil.log("  onSuccess  Exception " + e.toString());
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens url1 + url2 with ACTION_VIEW through thiscontext, then schedules the first poll:
     * WALLET_PASS after 1 s for type 0, WALLET_SIGN_PASS after 3 s otherwise.
     */
    private void go(String url1, String url2, int type) {
        String url = url1 + url2;
        Uri web = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, web);
        thiscontext.startActivity(intent);
        if (type == 0) {
            ecHandler.sendEmptyMessageDelayed(WALLET_PASS, 1000);
        } else {
            ecHandler.sendEmptyMessageDelayed(WALLET_SIGN_PASS, 3000);
        }
    }

    /**
     * 构造函数2
     *
     * @param context    上下文
     * @param handler    handler
     * @param ip         平台服务IP
     * @param port       平台服务端口
     * @param clientCert 客户端数字证书
     */
    public EIDReadCardJNI(Context context, Handler handler, String ip, int port, String clientCert, int readtimes,
                          int keynum) {
        // A null context or handler throws the checked Exception "-53007" or "-53008" through
        // sneakyThrow, so callers get it without a throws clause. The other checks do not throw:
        // they store a negative initCode and post READ_CARD_FAILED at once. For example, port
        // 70000 gives -53010 and a seven-character check fails "ABC" with -13003. Later entry
        // points see initCode < 0 and report it again.
        if (context == null) {
            throw sneakyThrow(new Exception("-53007"));
        } else if (handler == null) {
            throw sneakyThrow(new Exception("-53008"));
        }

        thiscontext = context;
        this.mHandler = handler;

        if (ip == null
                || "".endsWith(ip)) {
            initCode = -53009;
            hanFailedN(initCode);
        } else if (port <= 0
                || port > 65535) {
            initCode = -53010;
            hanFailedN(initCode);
        } else if (clientCert == null
                || "".endsWith(clientCert)) {
            initCode = -13001;
            hanFailedN(initCode);
        } else if (clientCert.length() != 7) {
            initCode = -13003;
            hanFailedN(initCode);
        } else if (readtimes <= 0) {
            initCode = -13011;
            hanFailedN(initCode);
        } else {
            release = false;
            mcid = clientCert;
            mport = port;
            imgType = 1;
            idData = 0;
            mreadtimes = readtimes;
            mkeynum = keynum;
            initCode = 0;
            // A literal IP is used directly; a host name is resolved on InetThread, which later
            // posts SET_IP to mHan.
            if (CodecUtil.isIp(ip)) {
                mip = ip;
            } else {
                InetThread inetthread = new InetThread(ip);
                inetthread.start();
            }
        }

    }

    /**
     * Sends a probe through transceiveTypeA. A reply longer than 5 bytes classifies the card as 2,
     * and a null or shorter reply as 1. An exception leaves 0, which ReadCard reports as -1.
     */
    private int isCardType() {
        int data = 0;
        try {
            byte[] result = mcallback.transceiveTypeA(new byte[]{});
            LogUtil.log("isCardType     " + CodecUtil.bytesToHex(result));
            if (result != null
                    && result.length > 5)
                data = 2;
            else data = 1;//1普通卡
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Resolves the host name off the main thread. On success the address goes to mHan as SET_IP;
     * on UnknownHostException initCode becomes -13010 and the failure is posted, so later calls
     * keep failing with that code.
     */
    public class InetThread extends Thread {
        public String str;

        public InetThread(String str) {
            this.str = str;
        }

        @Override
        public void run() {
            super.run();
            try {
                LogUtil.log("   InetThread  str  " + str);
                String ip = CodecUtil.getHostAddress(str);
                android.os.Message msg = new android.os.Message();
                msg.what = SET_IP;
                msg.obj = ip;
                mHan.sendMessage(msg);
            } catch (UnknownHostException e) {
                initCode = -13010;
                hanFailedN(initCode);
            }
        }
    }

    /**
     * 初始化code
     */
    public int initCode = 0;

    /**
     * 打开NFC读取身份证信息
     *
     * @param intent intent数据
     */
    public void NfcReadCard(Intent intent) {
        // Direct-mode entry for a tag delivered in an Intent. It requires a resolved mip and a
        // non-negative initCode, and it does nothing when isodep is already connected. The tag
        // must list NfcB among its technologies. After connecting, it posts
        // BUILD_SECURIT_CHANNEL_SUCCESS, so mHan starts readCard. Failures use hanFailed, which
        // also closes the socket.
        mIntent = intent;
        readFlag = true;
        try {
            starttime = System.currentTimeMillis();
            if (TextUtils.isEmpty(mip)) {
                hanFailed(-13010);
            } else if (initCode < 0) {
                if (mHandler != null) {
                    hanFailed(initCode);
                }
            } else {
                if (isodep != null
                        && isodep.isConnected()) {
                    LogUtil.log("");
                } else {
                    if (mIntent == null) {
                        hanFailed(-53006);
                    } else {
                        hanStart();
                        LogUtil.log("   EIDReadCardJNI   NfcReadCard 2 ");
                        // A missing EXTRA_TAG leaves tag null, so the tech-list loop throws and
                        // the failure is reported as -53002.
                        Tag tag = mIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                        boolean IsTRue = false;
                        for (int n = 0; n < tag.getTechList().length; n++) {
                            if (tag.getTechList()[n].equals(NfcB.class.getName())) {
                                IsTRue = true;
                            }
                        }
                        if (IsTRue) {
                            isodep = NfcB.get(tag);
                            isodep.connect();
                            mHan.sendEmptyMessage(BUILD_SECURIT_CHANNEL_SUCCESS);
                        } else {
                            hanFailed(-93002);
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            LogUtil.log(" SecurityException : " + e.toString());
            hanFailed(-13002);
        } catch (Exception e) {
            hanFailed(-53002);
        }
    }

    /**
     * 打开NFC读取身份证信息
     *
     * @param tag NFC
     */
    public void NfcReadCard(Tag tag) {
        // Same flow as the Intent overload, used by the reader-mode callback from
        // enableReaderMode. Early failures go through hanFailedN, which leaves the socket alone.
        // starttime is set only once the tag is known to support NfcB.
        try {
            readFlag = true;
            if (TextUtils.isEmpty(mip)) {
                hanFailedN(-13010);
            } else if (initCode < 0) {
                if (mHandler != null) {
                    hanFailedN(initCode);
                }
            } else {
                if (isodep != null
                        && isodep.isConnected()) {
                    LogUtil.log("");
                } else {
                    if (tag == null) {
                        hanFailedN(-53006);
                    } else {
                        hanStart();
                        LogUtil.log("   EIDReadCardJNI   NfcReadCard 2 ");
                        boolean IsTRue = false;
                        for (int n = 0; n < tag.getTechList().length; n++) {
                            if (tag.getTechList()[n].equals(NfcB.class.getName())) {
                                IsTRue = true;
                            }
                        }
                        if (IsTRue) {
                            starttime = System.currentTimeMillis();
                            isodep = NfcB.get(tag);
                            isodep.connect();
                            LogUtil.log("    NfcReadCard  mreqid  " + mlen + "" + mip);
                            mHan.sendEmptyMessage(BUILD_SECURIT_CHANNEL_SUCCESS);
                        } else {
                            hanFailedN(-93002);
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            hanFailed(-13002);
        } catch (Exception e) {
            hanFailedN(-53002);
        }

    }

    /**
     * 通过回调读取身份证信息
     *
     * @param idocrCardType 卡片类型 0自动判断
     * @param callBack      回调
     */
    public void ReadCard(int idocrCardType, VelteFenReadCardCallBack callBack) {
        // Callback-mode entry. readFlag is cleared so apduFun sends commands through callBack
        // instead of an NFC connection. Type 0 auto-detects with isCardType, 1 and 2 are taken as
        // given, and any other value fails with -13009. A call made while reading is true is
        // ignored.
        mcallback = callBack;
        readFlag = false;
        try {
            if (callBack == null) {
                hanFailedN(-53020);
                return;
            }
            if (idocrCardType != 0 && idocrCardType != 1 && idocrCardType != 2) {
                hanFailedN(-13009);
                return;
            }
            if (!reading) {
                mIdocrCardType = 0;
                if (idocrCardType == 0) {
                    mIdocrCardType = isCardType();
                } else {
                    mIdocrCardType = idocrCardType;
                }
                if (mIdocrCardType != 0) {
                    hanStart();
                    // The SEID is derived before the read begins because readEC places it in the
                    // business header.
                    mseid = splitDIDSeid(thiscontext);
                    LogUtil.log("ReadCard mseid = " + mseid);
                    LogUtil.log("    NfcReadCard  mreqid  " + mlen);
                    starttime = System.currentTimeMillis();
                    mHan.sendEmptyMessage(BUILD_SECURIT_CHANNEL_SUCCESS);
                } else {
                    hanFailedN(-1);
                }
            }
        } catch (SecurityException e) {
            LogUtil.log(" SecurityException : " + e.toString());
            hanFailed(-13002);
        } catch (Exception e) {
        }
    }

    /**
     * Worker loop: each attempt opens a fresh TCP connection, derives a new request ID, and runs
     * either the native read (direct NFC or card type 1) or readEC. It then reports the outcome
     * over the same socket through sendSD and closes it. The loop ends on a positive result, on
     * release, or after mreadtimes attempts unless readAlways is set. For example, with mreadtimes
     * 3 and three failures, readnum reaches 3 and the last code is posted.
     */
    private void readCard() {
        LogUtil.log("" + mip);
        new Thread(new Runnable() {
            @Override
            public void run() {
                readnum = 0;
                int mun = 0;
                try {
                    while (mun <= 0) {
                        if (release) {
                            LogUtil.log("Thread,退出读卡线程");
                            break;
                        }

                        int stats = tcpInit(mip, mport);

                        // A connection failure ends the thread at once with that code, without
                        // using the remaining attempts.
                        if (stats != 0) {
                            hanFailed(stats);
                            closeNFC();
                            return;
                        }

                        LogUtil.log("" + stats);

                        time = System.currentTimeMillis();
                        mreqid = splitReqID(thiscontext);
                        // An empty request ID stops the thread here; splitReqID has already posted
                        // -13004 when the lookup returned nothing.
                        if (TextUtils.isEmpty(mreqid)) {
                            return;
                        }
                        LogUtil.log("readCard   开始 " + mreqid + "   mimei " + mimei + "  mcid " + mcid + "    didflag  " + didflag + "  didTime " + didTime);
                        if (readFlag
                                || mIdocrCardType == 1) {
                            onRead();
                            LogUtil.log("mlen" + mlen);
                            mun = readCardJNI(mcid, mimei, mreqid, mlen, time, jnilog, 1, didflag, didTime, mkeynum);
                            LogUtil.log("  while last  flag" + mun);
                            // Command ID "0" marks the native-read report for sendSD; readEC's
                            // report below uses "2".
                            String Str = sendSD(mun, "0");
                            LogUtil.log("  while last  " + Str);
                        } else {
                            mun = readEC(mcid, mreqid, mseid, time);
                            LogUtil.log("timo" + mun);
                            String Str = sendSD(mun, "2");
                            LogUtil.log("  while last  " + Str);
                        }
                        closeTcpsocket();
                        // readnum is checked before it is incremented, so the 1 s pause follows
                        // the second and later attempts, not the first.
                        if (readnum > 0) {
                            Thread.sleep(1000);
                        }
                        readnum++;
                        LogUtil.log("  while 2 flag  " + mun + "  readnum  " + readnum);
                        // 未达到读取次数或一直读取时继续
                        if (readnum >= mreadtimes && !readAlways) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hanFailed(-1);
                    return;
                }
                if (release) {
                    LogUtil.log("");
                    return;
                }
                // The native read and readEC signal success with a positive value (readEC's full
                // success is 999); anything else is posted as the failure code.
                if (mun > 0) {
                    LogUtil.log("readCard  1 flag " + mun);
                    hanSuccess(mreqid);
                } else {
                    hanFailed(mun);
                }
                try {
                    closeNFC();
                    closeTcpsocket();
                } catch (Exception e) {
                    hanFailed(-54003);
                }
                reading = false;
            }
        }).start();
    }

    /**
     * Closes the input stream, the output stream and the socket, in that order; the references
     * stay set and are replaced by the next tcpInit.
     */
    private void closeTcpsocket() throws IOException {
        LogUtil.log("closeTcpsocket");
        if (socketIn != null) {
            socketIn.close();
        }
        if (socketOut != null) {
            socketOut.close();
        }
        if (msocket != null) {
            msocket.close();
        }
    }

    /**
     * Closes the tag only in direct mode; in callback mode the caller owns the transport.
     */
    private void closeNFC() throws IOException {
        if (isodep != null) {
            if (readFlag) {
                isodep.close();
            }
        }
    }

    /**
     * 成功流程
     *
     * @param reqID 业务流水号
     */
    private void hanSuccess(String reqID) {
        // Posts READ_CARD_SUCCESS with the request ID in obj; reading is not cleared here, and
        // readCard clears it after its cleanup.
        LogUtil.log("");
        if (mHandler != null) {
            android.os.Message message = new android.os.Message();
            message.what = READ_CARD_SUCCESS;
            message.obj = reqID;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 失败流程(读卡之后的)
     *
     * @param ecode 错误码
     */
    private void hanFailed(int ecode) {
        // Failure after work has begun: it drops the direct-mode NfcB connection, closes the
        // passport IsoDep and the socket, then posts READ_CARD_FAILED with the code in arg1.
        // Cleanup exceptions are swallowed so the message is still sent.
        try {
            LogUtil.log("" + ecode);
            reading = false;
            if (readFlag) {
                if (isodep != null) {
                    if (isodep.isConnected()) {
                        isodep.close();
                    }
                    isodep = null;
                }
            }
            closeTravelIsoDep();
            closeTcpsocket();
        } catch (Exception e) {
        }
        if (mHandler != null) {
            android.os.Message message = new android.os.Message();
            message.what = READ_CARD_FAILED;
            message.arg1 = ecode;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 失败流程
     *
     * @param ecode 错误码
     */
    private void hanFailedN(int ecode) {
        // Same report as hanFailed but leaves the socket untouched. A connected isodep is closed
        // but keeps its reference; only a disconnected one is set to null.
        try {
            LogUtil.log("" + ecode);
            reading = false;
            if (readFlag) {
                if (isodep != null) {
                    if (isodep.isConnected()) {
                        isodep.close();
                    } else {
                        isodep = null;
                    }
                }
            }
            closeTravelIsoDep();
        } catch (Exception e) {
        }

        if (mHandler != null) {
            android.os.Message message = new android.os.Message();
            message.what = READ_CARD_FAILED;
            message.arg1 = ecode;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 停止读卡 关闭线程
     */
    public void stopReadCard() {
        // Only sets the flag; an attempt already inside the native read or readEC runs to
        // completion before readCard sees it.
        release = true;
    }

    /**
     * 重开始读卡信号
     */
    public void startReadCard() {
        // Clears the stop flag so the next readCard loop runs its attempts again.
        release = false;
    }

    public void setDeviceType(int snType) {
        this.snType = snType;
    }

    public void setReadAlways(boolean readAlways) {
        this.readAlways = readAlways;
    }

    public void setReadLength(int mlen) {
        this.mlen = mlen;
    }

    /**
     * 开始读卡
     */
    private void hanStart() {
        if (mHandler != null) {
            reading = true;
            android.os.Message message = new android.os.Message();
            message.what = READ_CARD_START;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 读卡中
     */
    private void onRead() {
        if (mHandler != null) {
            android.os.Message message = new android.os.Message();
            message.what = READ_CARD_READING;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 释放关闭资源
     */
    public void release() {
        // Sets release and immediately closes NFC and the socket. A blocked socket read in another
        // thread then fails, which eidSendOUT reports as the 20002 code.
        try {
            LogUtil.log("release()");
            release = true;
            if (readFlag) {
                if (isodep != null) {
                    if (isodep.isConnected()) {
                        isodep.close();
                    }
                    isodep = null;
                }
            }
            closeTravelIsoDep();
            closeTcpsocket();
        } catch (Exception e) {
        }

    }

    /**
     * 比较resp前len字节与ffff
     *
     * @param resp
     * @param ffff
     * @param len
     */
    private int checkcommbuf(byte[] resp, String ffff, int len) {
        byte[] head = new byte[len];
        System.arraycopy(resp, 0, head, 0, len);
        String text = CodecUtil.bytesToString(head);
        return text.compareTo(ffff);
    }

    /**
     * 数字补齐为两位
     *
     * @param num
     * @return
     */
    public static String formatNUM(int num) {
        // Pads to at least two digits: 7 gives "07", 12 gives "12", and 123 stays "123".
        // readWEBECFun appends the result as hex text, so packet 12 is requested as bytes FF FF FF
        // 12.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(num);
    }

    /**
     * Fresh 8-byte challenge from SecureRandom, used by addStr for the active-authentication
     * signature.
     */
    private byte[] random8() {
        byte[] randomBytes = new byte[8];
        SecureRandom ran = new SecureRandom();
        ran.nextBytes(randomBytes);
        return randomBytes;
    }

    private String BytesToIp(byte[] bytes) {
        return (bytes[0] & 0xff) + "." + (bytes[1] & 0xff) + "."
                + (bytes[2] & 0xff) + "." + (bytes[3] & 0xff);
    }

    public native byte[] SM4DecryptJNI(String data, int num);

    /**
     * Returns hex text that callers turn into bytes with hexToBytes; tcpConn treats a result
     * shorter than 10 characters as a decimal error code.
     */
    public native String encryptJNI(String data, int num, int datakey);

    /**
     * apdu指令交互
     *
     * @param data
     * @return
     */
    public String eidApdu(byte[] data) {
        // Sends a command through apduFun and returns the response as hex. A null or empty
        // response also posts READ_CARD_FAILED with -1 directly and returns "". Exceptions are
        // logged and also give "".
        String getStr = "";
        try {
            LogUtil.log("" + CodecUtil.bytesToHex(data) + "     " + isodep);
            byte[] ret = apduFun(data);
            if (ret == null
                    || ret.length <= 0) {
                if (mHandler != null) {
                    android.os.Message message = new android.os.Message();
                    message.what = READ_CARD_FAILED;
                    message.arg1 = -1;
                    mHandler.sendMessage(message);
                }
            } else {
                LogUtil.log("" + CodecUtil.bytesToHex(ret));
                getStr = CodecUtil.bytesToHex(ret);
            }
        } catch (Exception e) {
            LogUtil.log("    apdu   Exception :    " + e.toString());
        }
        return getStr;
    }

    /**
     * SDK与服务器OUT指令交互
     *
     * @param data
     * @return
     */
    public String eidSendOUT(byte[] data) {
        // Sends raw bytes to the server and reads one reply with a 5 s timeout, hex-encodes it,
        // and passes it through splitDIDFirstData. Errors come back as hex of the ASCII text
        // "20002" or "22003", so callers that apply hexToString see the bare code. A timeout is an
        // IOException and gives 22003. A read of -1 at end of stream makes new byte[-1] throw
        // NegativeArraySizeException, which also gives 22003.
        String st = "";
        try {
            LogUtil.log("    eidSendOUT   in    " + CodecUtil.bytesToHex(data));
            Arrays.fill(recv_buf, (byte) 0);
            long stime = System.currentTimeMillis();
            sendcardtran(socketOut, data);

            msocket.setSoTimeout(5000);

            int relen = socketIn.read(recv_buf);

            LogUtil.log(" eidSendOUT  relen:   " + relen + "     recv_buf  " + CodecUtil.bytesToHex(recv_buf));
            byte[] tmpBuf = new byte[relen];
            System.arraycopy(recv_buf, 0, tmpBuf, 0, relen);
            st = CodecUtil.bytesToHex(tmpBuf);

            LogUtil.log("" + st + "   st length  " + st.length());
            st = splitDIDFirstData(st);
            LogUtil.log("" + st);

            LogUtil.log("  eidSendOUT  st out  " + st + "   relen   " + relen + "   etime  " + (System.currentTimeMillis() - stime));

        } catch (SocketException e) {
            return CodecUtil.bytesToHex("20002".getBytes());
        } catch (IOException t) {
            return CodecUtil.bytesToHex("22003".getBytes());
        } catch (NegativeArraySizeException e) {
            return CodecUtil.bytesToHex("22003".getBytes());
        } catch (Exception e) {
            LogUtil.log("  Send OUT Exception:  " + e.toString());
            return "";
        }
        LogUtil.log("   st value  " + st);
        return st;
    }

    /**
     * 向输出流发送数据
     *
     * @param os      输出流
     * @param command byte数组
     */
    private void sendcardtran(OutputStream os, byte[] command) {
        // Write errors are only logged; the caller then waits in its read until the 5 s timeout.
        if (command != null && os != null) {
            try {
                os.write(command, 0, command.length);
                os.flush();
            } catch (IOException e) {
                LogUtil.log("" + e.getMessage());
            }
        }
    }


    /**
     * 初始化connection
     *
     * @param ip   目标ip
     * @param port 目标端口
     * @return 0成功，负数失败
     */
    private int tcpInit(String ip, int port) {
        // Opens a new socket with a 3 s connect timeout, sets a 5 s read timeout, and turns Nagle
        // off so small command packets go out immediately. It returns 0 on success, -20002 for a
        // SocketException, and -20001 otherwise. A connect timeout is a SocketTimeoutException,
        // which is not a SocketException, so it lands in the generic branch as -20001.
        int s = 0;

        try {
            LogUtil.log(" tcpInit  serverIP " + ip + "    serverPort  " + port);
            msocket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(ip, port);
            msocket.connect(socketAddress, 3000);

            if (!msocket.isConnected()) {
                socketAddress = new InetSocketAddress(ip, port);
                msocket.connect(socketAddress, 2000);
            }

            msocket.setSoTimeout(5000);
            msocket.setTcpNoDelay(true);

            socketOut = msocket.getOutputStream();
            socketIn = msocket.getInputStream();
        } catch (ConnectException ce) {
            s = -20001;
        } catch (UnknownHostException uhe) {
            s = -20001;
        } catch (SocketException se) {
            s = -20002;
        } catch (Exception e) {
            LogUtil.log("  tcp init Exception： " + e.toString());
            s = -20001;
        }

        return s;
    }

    /**
     * Same exchange as eidSendOUT, but errors come back as plain negative decimal strings
     * ("-20002", "-22003", "-1") that callers can pass straight to parseInt. End of stream makes
     * the array size negative and gives "-1".
     */
    private String tcpSend(byte[] command) {

        String st = "";
        try {

            LogUtil.log("    tcpSend   in    " + CodecUtil.bytesToHex(command));
            try {
                Arrays.fill(recv_buf, (byte) 0);
                sendcardtran(socketOut, command);

                msocket.setSoTimeout(5000);

                int relen = socketIn.read(recv_buf);

                byte[] tmpBuf = new byte[relen];
                System.arraycopy(recv_buf, 0, tmpBuf, 0, relen);
                st = CodecUtil.bytesToHex(tmpBuf);

                st = splitDIDFirstData(st);
                LogUtil.log("" + st);

                LogUtil.log("  tcpSend  st out  " + st + "   relen   " + relen);

            } catch (SocketException se) {
                st = "-20002";
            } catch (IOException t) {
                st = "-22003";
            } catch (Exception e) {
                try {
                    LogUtil.log(" tcpSend Send OUT Exception:  " + e.toString());
                } catch (Exception e1) {
                }
                st = "-1";
            }

        } catch (Exception e) {

        }
        return st;

    }

    /**
     * Routes one command: in direct mode it transceives on isodep; in callback mode card type 1
     * uses transceiveTypeB and type 2 uses transceiveTypeA. An exception returns the zero-filled
     * 260-byte array, whose trailing bytes fail the 0x90 status checks the callers make.
     */
    private byte[] apduFun(byte[] cmd) {
        byte[] resp = new byte[260];
        try {
            Arrays.fill(resp, (byte) 0);

            if (readFlag) {
                resp = isodep.transceive(cmd);
            } else {
                if (mIdocrCardType == 1) {

                    // For type 1, certain commands (matched on their hex text) are answered once
                    // from authData when a cached reply exists, and the cache is then cleared.
                    String stcmd = ByteUtils.toHexString(cmd);
                    if (stcmd.equals("")
                            && !TextUtils.isEmpty(authData)) {
                        LogUtil.log("timo authData生效");
                        resp = ByteUtils.fromHexString(authData);
                        authData = null;
                        return resp;
                    }
                    resp = mcallback.transceiveTypeB(cmd);

                    // When a matching command gets a reply of at least 8 bytes, a background
                    // thread sends a follow-up command at once and stores its hex reply in
                    // authData for the next matching command.
                    if ((stcmd.contains("")
                            || stcmd.contains(""))
                            && resp.length >= 8
                    ) {
                        Thread tt = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                byte[] authResp = mcallback.transceiveTypeB(ByteUtils.fromHexString(""));
                                authData = ByteUtils.toHexString(authResp);
                                LogUtil.log("timo authData=：" + authData);
                            }
                        };
                        tt.start();
                    }
                } else if (mIdocrCardType == 2) {
                    resp = mcallback.transceiveTypeA(cmd);
                }
            }

        } catch (Exception e) {
            LogUtil.log("" + e.getMessage());
        }
        return resp;
    }

    /**
     * Hex of the prefetched type-1 reply; apduFun sets it to null after using it once.
     */
    public String authData;

    /**
     * Closes a connected passport IsoDep but keeps the reference; only a disconnected one is set
     * to null.
     */
    private void closeTravelIsoDep() throws IOException {
        if (tisoDep != null) {
            if (tisoDep.isConnected()) {
                tisoDep.close();
            } else {
                tisoDep = null;
            }
        }
    }

    /**
     * Switches to direct mode and registers a reader callback with a 300 ms presence-check delay.
     * Each discovered tag goes to NfcReadCard(Tag). A null adapter or activity fails with -53012
     * or -53013.
     */
    public void enableReaderMode(NfcAdapter adapter,
                                 final Activity activity) {
        mNfcAdapter = adapter;
        mActivity = activity;
        readFlag = true;
        if (adapter == null) {
            hanFailedN(-53012);
        } else if (activity == null) {
            hanFailedN(-53013);
        } else {
            Bundle options = new Bundle();
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 300);
            if (mNfcAdapter != null) {
                mNfcAdapter.enableReaderMode(mActivity, new NfcAdapter.ReaderCallback() {
                    @Override
                    public void onTagDiscovered(Tag tag) {
                        NfcReadCard(tag);
                    }
                }, READER_FLAGS, options);
            }
        }
    }

    /**
     * Must receive the same activity that enableReaderMode stored.
     */
    public void disableReaderMode() {
        if (mNfcAdapter != null) {
            mNfcAdapter.disableReaderMode(mActivity);
        }
    }

    /**
     * Passport connection for direct mode; closeTravelIsoDep and the failure helpers close it.
     */
    public IsoDep tisoDep;

    /**
     * 读取电子护照
     *
     * @param tag      NFC卡片
     * @param idnum    证件号
     * @param birthday 生日
     * @param validity 有效期
     */
    public void readTravel(Tag tag, final String idnum, final String birthday, final String validity, boolean img) {
        // Direct-mode passport read. The identity number, birthday and expiry must be non-empty
        // (-13008) and pass InputValidator (-13009), and both dates must be six characters, as
        // BACKey takes them. When tisoDep is still connected, this call only closes it and
        // returns, so the next call starts afresh.
        try {
            starttime = System.currentTimeMillis();
            if (initCode < 0) {
                if (mHandler != null) {
                    hanFailed(initCode);
                }
            } else if (tag == null) {
                hanFailedN(-53006);
            } else if (TextUtils.isEmpty(idnum)) {
                hanFailedN(-13008);
            } else if (TextUtils.isEmpty(birthday)) {
                hanFailedN(-13008);
            } else if (TextUtils.isEmpty(validity)) {
                hanFailedN(-13008);
            } else if (birthday.length() != 6) {
                hanFailedN(-13009);
            } else if (validity.length() != 6) {
                hanFailedN(-13009);
            } else if (!InputValidator.isIdNumber(idnum)) {
                hanFailedN(-13009);
            } else if (!InputValidator.isDate(birthday)) {
                hanFailedN(-13009);
            } else if (!InputValidator.isDate(validity)) {
                hanFailedN(-13009);
            } else {
                if (tisoDep != null
                        && tisoDep.isConnected()) {
                    closeTravelIsoDep();
                } else {
                    hanStart();
                    readTravelType = true;
                    LogUtil.log("" + idnum);
                    timg = img;
                    boolean IsTRue = false;
                    for (int n = 0; n < tag.getTechList().length; n++) {
                        if (tag.getTechList()[n].equals(IsoDep.class.getName().toString())) {
                            IsTRue = true;
                        }
                    }
                    if (IsTRue) {
                        // The IsoDep is not connected here; opening the PassportService in
                        // readPassport works through it.
                        tisoDep = IsoDep.get(tag);
                        mreqid = splitReqID(thiscontext);
                        // splitReqID has already posted -13004 when no request ID was available.
                        if (TextUtils.isEmpty(mreqid)) {
                            return;
                        }
                        tSeid = splitDIDSeid(thiscontext);
                        SM3Str = HashUtil.sm3((idnum + birthday + validity).getBytes());
                        // Card access and upload block, so readPassport runs on its own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                readPassport(idnum, birthday, validity);
                            }
                        }).start();
                    } else {
                        hanFailed(-93002);
                    }
                }
            }
        } catch (SecurityException e) {
            LogUtil.log(" SecurityException : " + e.toString());
            hanFailed(-13002);
        } catch (Exception e) {
            LogUtil.log("readTravel  Exception :  " + e.toString());
            hanFailed(-53001);
        }
    }

    /**
     * 读取电子护照
     *
     * @param idnum    证件号
     * @param birthday 生日
     * @param validity 有效期
     */
    public void readTravel(VelteFenReadCardCallBack callBack, final String idnum, final String birthday, final String validity, boolean img) {
        // Callback-mode passport read with the same checks; readTravelType false makes
        // readPassport wrap mcallback instead of an IsoDep, and readFlag is left as it was.
        try {
            LogUtil.log("readTravel 调用到了 callback = " + callBack);
            mcallback = callBack;
            starttime = System.currentTimeMillis();
            if (initCode < 0) {
                if (mHandler != null) {
                    hanFailedN(initCode);
                }
            } else if (callBack == null) {
                hanFailedN(-53006);
            } else if (TextUtils.isEmpty(idnum)) {
                hanFailedN(-13008);
            } else if (TextUtils.isEmpty(birthday)) {
                hanFailedN(-13008);
            } else if (TextUtils.isEmpty(validity)) {
                hanFailedN(-13008);
            } else if (birthday.length() != 6) {
                hanFailedN(-13009);
            } else if (validity.length() != 6) {
                hanFailedN(-13009);
            } else if (!InputValidator.isIdNumber(idnum)) {
                hanFailedN(-13009);
            } else if (!InputValidator.isDate(birthday)) {
                hanFailedN(-13009);
            } else if (!InputValidator.isDate(validity)) {
                hanFailedN(-13009);
            } else {
                hanStart();
                readTravelType = false;
                timg = img;
                mreqid = splitReqID(thiscontext);
                if (TextUtils.isEmpty(mreqid)) {
                    return;
                }
                tSeid = splitDIDSeid(thiscontext);
                SM3Str = HashUtil.sm3((idnum + birthday + validity).getBytes());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readPassport(idnum, birthday, validity);
                    }
                }).start();
            }
        } catch (SecurityException e) {
            LogUtil.log("readTravel SecurityException : " + e.toString());
            hanFailedN(-13002);
        } catch (Exception e) {
            LogUtil.log("readTravel  Exception :  " + e.toString());
            hanFailedN(-53001);
        }
    }

    /**
     * 读取电子护照
     *
     * @param idnum    证件号
     * @param birthday 生日
     * @param validity 有效期
     */
    private void readPassport(String idnum, String birthday, String validity) {
        // Opens a PassportService with a 256-byte transceive length and a 200-byte read block, SFI
        // off and MAC checking off. It then selects the applet and runs BAC with the three inputs.
        // getSODFile then reads, uploads and reports. Any failure here, including a wrong BAC
        // input, is reported as -53001.
        try {
            CardService cardService;
            if (readTravelType) {
                cardService = CardService.getInstance(tisoDep);
            } else {
                cardService = CardService.getInstance(mcallback);
            }
            ps = new PassportService(cardService, 256, 200, false, false);
            ps.open();
            ps.sendSelectApplet(false);
            BACKey accessKeySpec = new BACKey(idnum, birthday, validity);
            ps.doBAC(accessKeySpec);
            getSODFile();
        } catch (IOException e) {
            LogUtil.log("~~~~~~~~读卡错误   IOException   ");
            hanFailed(-53001);
        } catch (CardServiceException e) {
            LogUtil.log("~~~~~~~~读卡错误    CardServiceException   ");
            hanFailed(-53001);
        } catch (Exception e) {
            LogUtil.log("~~~~~~~~读卡错误    Exception   ");
            hanFailed(-53001);
        }
    }

    /**
     * Opens the stream given by the file id, then runs active authentication with the challenge
     * and returns the card's response. A CardServiceException, such as a card without that
     * capability, returns null. Other exceptions are rethrown unchecked through sneakyThrow.
     */
    public byte[] signData(PassportService session, byte[] challenge, PublicKey publickey) {
        try {
            InputStream inputStream = null;
            try {
                // 读取 DG15
                inputStream = session.getInputStream((short) 271);
                return session.doAA(publickey, "", "", challenge).getResponse();
            } catch (CardServiceException e) {
                LogUtil.log("~~~~~~~~读卡错误  15  signData   CardServiceException   " + e.getMessage());
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }


    /**
     * readCard treats a positive return as success and anything else as a failure code.
     */
    public native int readCardJNI(String clientCert, String IMEI, String reqID, int len, long time, int log, int type, int didflag, String didtime, int datakey);


    /**
     * Base64 of the card reply produced in getINorOUT; getData sends it to the server together
     * with the data block.
     */
    public String innerData;

    /**
     * Filled by readDGFile; a group that the SOD does not list, or group 2 while timg is false,
     * keeps its previous value, "" for a new instance.
     */
    public String dg1 = "",
            dg2 = "",
            dg3 = "",
            dg4 = "",
            dg5 = "",
            dg6 = "",
            dg7 = "",
            dg8 = "",
            dg9 = "",
            dg10 = "",
            dg11 = "",
            dg12 = "",
            dg13 = "",
            dg14 = "",
            dg15 = "",
            dg16 = "";


    /**
     * 读取电子证照
     */
    private int readEC(String mcid, String mreqid, String mseid, long mtime) {
        // Type-2 callback flow. After busydata announces the request, four card commands must each
        // end with a 0x90 status byte. The first 8 bytes of the third reply become Base64 text and
        // the first 16 bytes of the fourth become hex. Both are sent as "base64;hex" to the
        // server. A reply of at most 10 characters is an error code; a longer one is an in/out
        // command pair for getINorOUT.
        int s = -13012;
        try {

            LogUtil.log(" ------------------------  电子 证照 start ------------------------- ");
            s = busydata(mcid, mreqid, mseid, mtime);
            if (s == 0) {
                byte[] cmd1 = new byte[]{};
                byte[] cmd2 = new byte[]{};
                byte[] cmd3 = new byte[]{};
                byte[] cmd4 = new byte[]{};
                byte[] resp = apduFun(cmd1);
                // This log reads resp[length - 3] before the length test, so a reply shorter than
                // 3 bytes throws and ends in the -13012 at the bottom.
                LogUtil.log("   apdu   return       " + CodecUtil.bytesToHex(resp) + "  out.length " + resp.length + " out.length-1=" + resp[resp.length - 2] + " out.length=" + resp[resp.length - 2] + " out.length-3=" + resp[resp.length - 3]);
                // The status test accepts 0x90 as either the second-last or third-last byte: a
                // reply ending 90 00 passes on the first, and one with a trailing extra byte
                // passes on the second.
                if (resp.length <= 4
                        || (resp[resp.length - 2] != (byte) 0x90 && resp[resp.length - 3] != (byte) 0x90)) {
                    return -13012;
                } else {
                    resp = apduFun(cmd2);
                    LogUtil.log("      apdu1   return      " + CodecUtil.bytesToHex(resp));
                    if (resp[resp.length - 2] != (byte) 0x90 && resp[resp.length - 3] != (byte) 0x90) {
                        return -13012;
                    } else {
                        resp = apduFun(cmd3);
                        LogUtil.log("      apdu2   return      " + CodecUtil.bytesToHex(resp));
                        if (resp[resp.length - 2] != (byte) 0x90 && resp[resp.length - 3] != (byte) 0x90) {
                            return -13012;
                        } else {
                            byte[] innerBytes = new byte[8];
                            System.arraycopy(resp, 0, innerBytes, 0, 8);
                            String innet = Base64.encodeToString(innerBytes, Base64.NO_WRAP);
                            LogUtil.log("" + innet);
                            resp = apduFun(cmd4);
                            LogUtil.log("      apdu3   return      " + CodecUtil.bytesToHex(resp));
                            if (resp[resp.length - 2] != (byte) 0x90 && resp[resp.length - 3] != (byte) 0x90) {
                                return -13012;
                            } else {
                                byte[] randomBytes = new byte[16];
                                System.arraycopy(resp, 0, randomBytes, 0, 16);
                                String randomHex = CodecUtil.bytesToHex(randomBytes);
                                LogUtil.log("    random    " + randomHex);
                                byte[] sendData = CodecUtil.hexToBytes(CodecUtil.stringToHex(innet + ";" + randomHex));
                                String result = eidSendOUT(sendData);
                                LogUtil.log("   result        " + result);
                                String resultStr = CodecUtil.hexToString(result);
                                LogUtil.log("   resultStr        " + resultStr);
                                if (TextUtils.isEmpty(resultStr)
                                        || resultStr.length() <= 10) {

                                    LogUtil.log(" 错误码  resultStr  2 " + resultStr);
                                    // The transport codes come back as bare 22003 or 20002 and are
                                    // made negative so readCard treats them as failures.
                                    if (resultStr.equals("22003")
                                            || resultStr.equals("20002"))
                                        resultStr = "-" + resultStr;

                                    LogUtil.log(" 错误码  resultStr  2 " + resultStr);
                                    return Integer.parseInt(resultStr.replaceAll("", "-"));
                                } else {
                                    return getINorOUT(resultStr);
                                }
                            }
                        }
                    }
                }
            } else {
                return s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -13012;
    }

    /**
     * 执行服务器返回的out/in指令
     *
     * @return
     */
    private int getINorOUT(String resultStr) throws Exception {
        // The server reply is "in;out", each part Base64 of hex text. The out command goes to the
        // card first, and only if its status holds is the in command sent. The status word is then
        // stripped from the in reply, the rest is stored Base64-encoded in innerData, and
        // getCipherData reads the data. A reply without ';' throws and ends as -13012 in readEC. A
        // failed out status gives -33001.
        String incmd = "";
        String outcmd = "";
        String[] strs = resultStr.split(";");
        incmd = strs[0];
        outcmd = strs[1];
        LogUtil.log(" incmd " + incmd);
        LogUtil.log("" + outcmd);
        byte[] outb = Base64.decode(outcmd, Base64.NO_WRAP);
        LogUtil.log("out cmd    = " + CodecUtil.bytesToHex(outb));
        String outin = new String(outb, "UTF-8");
        LogUtil.log("out cam hex : " + outin);
        outb = apduFun(CodecUtil.parseHex(outin));
        LogUtil.log("out cmd  " + CodecUtil.bytesToHex(outb));
        if (outb[outb.length - 2] == (byte) 0x90
                || outb[outb.length - 3] == (byte) 0x90) {
            byte[] inb = Base64.decode(incmd, Base64.NO_WRAP);
            LogUtil.log("in cmd    = " + CodecUtil.bytesToHex(inb));
            String inin = new String(inb, "UTF-8");
            LogUtil.log("change Hex : " + outin);
            inb = apduFun(CodecUtil.parseHex(inin));
            LogUtil.log("in cmd  response   " + CodecUtil.bytesToHex(inb));
            String xxctreturndata = CodecUtil.bytesToHex(inb);
            if (xxctreturndata.contains("")) {
                xxctreturndata = xxctreturndata.replace("", "");
            } else if (xxctreturndata.contains("")) {
                xxctreturndata = xxctreturndata.replace("", "");
            } else if (xxctreturndata.contains("9000")) {
                xxctreturndata = xxctreturndata.replace("9000", "");
            } else {
                return -13012;
            }
            inb = CodecUtil.parseHex(xxctreturndata);
            innerData = Base64.encodeToString(inb, Base64.NO_WRAP);
            return getCipherData();
        } else {
            return -33001;
        }
    }

    /**
     * 向服务器发送数据
     *
     * @param cmdID SDK指令
     * @return 返回服务器接口
     */
    private String sendSD(int flag, String cmdID) {
        // Builds the outcome report with RequestDataBuilder, using the elapsed time since
        // starttime and the result code, and maps 999 to 0 first. It hex-encodes and encrypts the
        // report with mode 1, then sends it on the current socket, so it must run before
        // closeTcpsocket. It returns the server reply, or "" on an exception.
        String result = "";
        try {
            String str = "";

            endtime = System.currentTimeMillis() - starttime;

            if (flag == 999) {
                flag = 0;
            }

            str = RequestDataBuilder.build(thiscontext, mcid, mreqid, starttime, flag, endtime, cmdID, didflag);

            LogUtil.log("" + str);

            //驱动层
            if ("0".equals(cmdID)) {
                str = CodecUtil.stringToHex(str);
                str = encryptJNI("" + str, 1, mkeynum);
            } else if ("1".equals(cmdID)) {
                str = CodecUtil.stringToHex(str);
                str = encryptJNI("" + str, 1, mkeynum);
            } else {
                //sd端
                str = encryptJNI(CodecUtil.stringToHex(str), 1, mkeynum);
                str = "" + str;

            }

            LogUtil.log("  sendSD  str = " + str);

            result = eidSendOUT(CodecUtil.hexToBytes(str));
            LogUtil.log("  sendSD  sdStr = " + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 处理数据
     *
     * @param mcid
     * @param mreqid
     * @param mseid
     * @param mtime
     * @return
     */
    private int busydata(String mcid, String mreqid, String mseid, long mtime) {
        // Builds the business header as hex text: "04", the encrypted header part, FF padding, hex
        // of mcid + mreqid + mseid, the formatted time, type code "22", didTime, and the didflag
        // digit plus "0". sendBizData is identical except for "23", and travelbusydata uses "11"
        // with the SM3 hash. A reply of "000000", which includes one rewritten by
        // splitDIDFirstData, returns 0.
        LogUtil.log("timo:" + mcid);
        LogUtil.log("timo:" + mreqid);
        LogUtil.log("timo:" + mseid);

        StringBuffer sb;
        sb = new StringBuffer("04");
        sb.append(encryptJNI("", 2, mkeynum));

        sb.append("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");

        sb.append(CodecUtil.stringToHex(mcid + mreqid + mseid));
        sb.append(CodecUtil.formatTime(mtime));

        sb.append("0");
        sb.append("0");

        sb.append("");
        sb.append("22");
        sb.append("0000");

        sb.append(didTime);
        sb.append(didflag + "" + "0");

        LogUtil.log("     busydata     sb    " + sb.toString());

        String result = eidSendOUT(CodecUtil.hexToBytes(sb.toString()));

        LogUtil.log("     busydata     sb retu   " + result);

        if (!TextUtils.isEmpty(result) && result.equals("000000")) {
            return 0;
        }
        // Negates the bare transport codes before the parse, so they come out as -22003 or -20002.
        if (result.equals("22003")
                || result.equals("20002"))
            result = "-" + result;

        LogUtil.log(" 错误码  resultStr  2 " + result);
        return Integer.parseInt(result.replaceAll("", "-"));
    }

    /**
     * 处理DID首条返回数据
     *
     * @param str 服务器返回数据
     * @return
     */
    private String splitDIDFirstData(String str) {
        // Handles only 38-hex-character replies (19 bytes) that begin with the accepted prefix.
        // The part after the first 6 characters is decrypted with mode 0; its first 17 hex
        // characters become mdid, and the whole plaintext is re-encrypted with mode 3 and saved
        // through DidStore. Each occurrence of mreqid's tail after the first 8 characters is
        // replaced by mdid. The reply then becomes "000000", so callers see plain acceptance.
        LogUtil.log("" + str);
        if (!TextUtils.isEmpty(str)
                && str.length() == 30 + 8) {
            if (str.startsWith("000000")
                    || str.startsWith("")) {
                LogUtil.log("" + str);
                LogUtil.log("" + str.substring(6, 31));
                byte[] gbyte = SM4DecryptJNI(str.substring(6), 0);
                String didData = CodecUtil.bytesToHex(gbyte);
                LogUtil.log("" + didData);
                String encryptStr = encryptJNI(didData, 3, mkeynum);
                LogUtil.log("    splitDIDFirstData 第一条业务数据返回处理  走did  解密后  在SM4加密  " + encryptStr);
                try {
                    //得到数据
                    mdid = didData.substring(0, 17);
                    LogUtil.log("  splitDIDFirstData mdid  " + mdid);

                    //驱动存储加密后的did数据
                    DidStore.save(encryptStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //替换reqid
                mreqid = mreqid.replace(mreqid.substring(8), mdid);
                LogUtil.log("    splitDIDFirstData mreqid  " + mreqid);
                str = "000000";
            } else {
                LogUtil.log("    splitDIDFirstData 2  " + str);
            }

        } else {
            LogUtil.log("    splitDIDFirstData 2  " + str);
        }
        return str;
    }

    /**
     * 获取Seid
     *
     * @param mcontext
     * @return
     */
    private String splitDIDSeid(Context mcontext) {
        // Loads the SEID for mdid. When it is longer than 32 characters, the first 2 are kept and
        // the rest is decrypted with mode 1. The first 17 hex characters of the plaintext become
        // mimei, and mseid is the prefix, mimei and fillString(13). A shorter SEID is padded with
        // fillString(32 - length), so a 20-character one gets fillString(12). An empty SEID leaves
        // mseid unchanged, and an exception sets it to "".
        String seid;

        try {
            seid = CodecUtil.getSeid(mcontext, mdid);
            LogUtil.log("splitDIDSeid   seid  " + seid);
            if (!TextUtils.isEmpty(seid)) {
                if (seid.length() > 32) {

                    LogUtil.log("  splitDIDSeid 解密前    " + seid.substring(2));
                    byte[] b = SM4DecryptJNI(seid.substring(2), 1);
                    String ffff = CodecUtil.bytesToHex(b);
                    LogUtil.log("  splitDIDSeid 解密文件数据 1   " + ffff);
                    //该处数据要去尾一个字节
                    LogUtil.log("  splitDIDSeid 解密文件数据 2   " + ffff.substring(0, ffff.length() - 1));
                    mimei = ffff.substring(0, 17);
                    mseid = seid.substring(0, 2) + mimei + CodecUtil.fillString(30 - mimei.length());
                    LogUtil.log("  splitDIDSeid 解密文件数据 3  mimei " + mimei);
                    LogUtil.log("  splitDIDSeid 解密文件数据 4  mseid " + mseid);
                } else {
                    mseid = seid + CodecUtil.fillString(32 - seid.length());
                }
            }
        } catch (Exception e) {
            mseid = "";
            e.printStackTrace();
        }

        return mseid;
    }

    /**
     * 拆分ReqID
     *
     * @param mcontext
     * @return
     */
    private String splitReqID(Context mcontext) {
        // Loads the request ID for mdid and snType; an empty result posts -13004 and returns null.
        // When it is longer than 25 characters, didflag becomes 1 and the part after the first 8
        // characters is decrypted. The first 17 hex characters become mimei, the ID becomes the
        // 8-character prefix plus mimei, and didTime is the rest minus its last character. Shorter
        // IDs are used as they are, with a content check choosing didflag 1 and empty mimei, or
        // didflag 0 with mimei taken from character 8 on.
        String reqid;
        try {
            reqid = CodecUtil.getReqId(mcontext, mdid, snType);
            LogUtil.log("splitReqID   reqid  " + reqid);
            if (TextUtils.isEmpty(reqid)) {
                hanFailed(-13004);
                return null;
            }
            if (reqid.length() > 25) {
                didflag = 1;
                LogUtil.log("  splitReqID 解密前    " + (reqid.substring(8)));
                byte[] b = SM4DecryptJNI(reqid.substring(8), 1);
                String ffff = CodecUtil.bytesToHex(b);
                LogUtil.log("  splitReqID 解密文件数据 1   " + ffff);
                //该处数据要去尾一个字节
                LogUtil.log("  splitReqID 解密文件数据   2   " + ffff.substring(0, ffff.length() - 1));
                mimei = ffff.substring(0, 17);
                mreqid = reqid.substring(0, 8) + mimei;
                didTime = ffff.substring(17, ffff.length() - 1);
            } else {
                if (reqid.contains("")) {
                    didflag = 1;
                    didTime = "";
                    mreqid = reqid;

                    mimei = "";
                } else {
                    didflag = 0;
                    didTime = "";
                    mreqid = reqid;

                    mimei = reqid.substring(8);
                }
            }
        } catch (Exception e) {
            // Exceptions, such as a decrypted text shorter than 17 characters, return null without
            // posting a failure.
            LogUtil.log("splitReqID:" + e.getMessage());
            return null;
        }

        return mreqid;
    }

    /**
     * Reads the SOD and loops over the data-group numbers in its hash map, so only the groups it
     * lists are read into the JSON. addStr then uploads the JSON and posts the result, and
     * afterwards the passport connection is closed. An exception propagates to readPassport and is
     * reported as -53001.
     */
    private void getSODFile() throws Exception {
        JSONObject json = new JSONObject();
        InputStream aiss = ps.getInputStream((short) 285);
        SODFile sodFile = new SODFile(aiss);
        LogUtil.log("" + sodFile.toString());
        Map<Integer, byte[]> dgMap = sodFile.getDataGroupHashes();
        Set<Integer> keys = dgMap.keySet();
        if (keys != null) {
            for (int key : keys) {
                LogUtil.log("  SODFile key  " + key + "  value " + CodecUtil.bytesToHex(dgMap.get(key)));
                readDGFile(key, json);
            }
        }

        LogUtil.log("  json   1  " + json.toString());
        LogUtil.log("  json  all  " + json.toString());
        addStr(json);
        if (aiss != null) {
            aiss.close();
        }
        try {
            if (tisoDep != null) {
                if (tisoDep.isConnected()) {
                    tisoDep.close();
                } else {
                    tisoDep = null;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Maps each data-group number to its file id, keeps the text in the matching field and JSON
     * key, and ignores numbers above 16. Group 2 is read only when timg is set.
     */
    private void readDGFile(int key, JSONObject json) throws Exception {
        switch (key) {
            case 1:
                dg1 = getDGInputStream(ps, (short) 257);
                json.put("dg1_str", dg1);
                break;
            case 2:
                if (timg) {
                    dg2 = getDGInputStream(ps, (short) 258);
                    LogUtil.log("" + dg2.length());
                    json.put("dg2_str", dg2);
                }
                break;
            case 3:
                dg3 = getDGInputStream(ps, (short) 259);
                json.put("dg3_str", dg3);
                break;
            case 4:
                dg4 = getDGInputStream(ps, (short) 260);
                json.put("dg4_str", dg4);
                break;
            case 5:
                dg5 = getDGInputStream(ps, (short) 261);
                json.put("dg5_str", dg5);
                break;
            case 6:
                dg6 = getDGInputStream(ps, (short) 262);
                json.put("dg6_str", dg6);
                break;
            case 7:
                dg7 = getDGInputStream(ps, (short) 263);
                json.put("dg7_str", dg7);
                break;
            case 8:
                dg8 = getDGInputStream(ps, (short) 264);
                json.put("dg8_str", dg8);
                break;
            case 9:
                dg9 = getDGInputStream(ps, (short) 265);
                json.put("dg9_str", dg9);
                break;
            case 10:
                dg10 = getDGInputStream(ps, (short) 266);
                json.put("dg10_str", dg10);
                break;
            case 11:
                dg11 = getDGInputStream(ps, (short) 267);
                json.put("dg11_str", dg11);
                break;
            case 12:
                dg12 = getDGInputStream(ps, (short) 268);
                json.put("dg12_str", dg12);
                break;
            case 13:
                dg13 = getDGInputStream(ps, (short) 269);
                json.put("dg13_str", dg13);
                break;
            case 14:
                dg14 = getDGInputStream(ps, (short) 270);
                json.put("dg14_str", dg14);
                break;
            case 15:
                dg15 = getDGInputStream(ps, (short) 271);
                json.put("dg15_str", dg15);
                break;
            case 16:
                dg16 = getDGInputStream(ps, (short) 272);
                json.put("dg16_str", dg16);
                break;
            default:
                break;
        }
    }

    /**
     * A CardServiceException, such as an unreadable group, yields "" so one group does not abort
     * the read; other exceptions propagate.
     */
    private String getDGInputStream(PassportService passportSession, short EF_DG) throws Exception {
        String data;
        try {
            InputStream in_dg15 = passportSession.getInputStream(EF_DG);
            data = CodecUtil.readStream(in_dg15);
            if (in_dg15 != null) {
                in_dg15.close();
            } else {
                data = "";
            }
        } catch (CardServiceException e) {
            data = "";
            LogUtil.log("~~~~~~~~读卡错误  getDGInputStream   CardServiceException   " + e.getMessage());
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Adds the SOD text, the client ID, a timestamp, the combined reqID and a check_sign object
     * holding the hex challenge and the active-authentication response. tcpConn uploads the JSON,
     * and sendSD then reports the outcome with command "1" on the same connection. Success posts
     * treqID; a cleanup exception turns the result into -54003.
     */
    private void addStr(JSONObject json) throws Exception {
        String sod = getDGInputStream(ps, (short) 285);
        this.sod = sod;
        json.put("", sod);
        json.put("", mcid);
        json.put("", System.currentTimeMillis());
        json.put("reqID", mcid + mreqid + tSeid);

        byte[] c = random8();
        byte[] s = signData(ps, c, null);
        LogUtil.log("  addStr  15 sign   " + s);

        String random = CodecUtil.bytesToHex(c);
        String signStr = CodecUtil.bytesToHex(s);
        JSONObject returnJne = new JSONObject();
        returnJne.put("challenge", random);
        returnJne.put("signature", signStr);
        json.put("check_sign", returnJne);

        LogUtil.log(" ~~~~~~~~~~~~ 读卡成功 json  ~~~~~~~ " + json.toString());
        LogUtil.log(" ~~~~~~~~~~~~ 读卡成功 json  ~~~~~~~ " + json.toString());
        int mun = tcpConn(json.toString());

        LogUtil.log("" + mun + "   treqID  " + treqID);
        try {
            sendSD(mun, "1");
            closeTcpsocket();
            if (tisoDep != null) {
                if (tisoDep.isConnected()) {
                    tisoDep.close();
                } else {
                    tisoDep = null;
                }
            }
        } catch (Exception e) {
            mun = -54003;
        }
        if (mun > 0) {
            LogUtil.log("");
            hanSuccess(treqID);
        } else {
            LogUtil.log("" + mun);
            hanFailed(mun);
        }


    }

    /**
     * 先发起一次业务告知服务器数据的包数，
     * 以便服务器信息接收进行处理。
     *
     * @return
     */
    private int travelbusydata(String mcid, String mreqid, String mseid, long mtime, int totalnum) {
        // Announces the upload before the chunks: the packet count is totalnum + 1 in lowercase
        // hex, padded to two digits, so 0 gives "01", 9 gives "0a" and 15 gives "10". Sent with
        // tcpSend, so errors come back as negative decimal strings that parse directly.
        StringBuffer sb;
        String transtoal = Integer.toHexString(totalnum + 1);//总包数
        sb = new StringBuffer("04");

        sb.append(encryptJNI("", 2, mkeynum));

        sb.append("FF");
        sb.append(SM3Str);

        sb.append(CodecUtil.stringToHex(mcid + mreqid + mseid));
        sb.append(CodecUtil.formatTime(mtime));

        sb.append("0");
        sb.append("0");

        sb.append("");
        sb.append("11");

        if (transtoal.length() == 1) {
            transtoal = "0" + transtoal;
        }

        sb.append(transtoal);

        sb.append("90");

        sb.append(didTime);
        sb.append(didflag + "" + "0");

        LogUtil.log("     busydata     sb    " + sb.toString());

        String result = tcpSend(CodecUtil.hexToBytes(sb.toString()));

        LogUtil.log("     busydata     sb retu   " + result);

        if (!TextUtils.isEmpty(result) && result.equals("000000")) {
            return 0;
        }
        if (result.equals("22003")
                || result.equals("20002"))
            result = "-" + result;

        LogUtil.log(" 错误码  resultStr  2 " + result);
        return Integer.parseInt(result.replaceAll("", "-"));
    }

    /**
     * Hex-encodes the JSON and sends it in 2000-character chunks (1000 bytes each), opening a new
     * connection and announcing the count first. Each chunk is encrypted with mode 1; a result
     * under 10 characters is an error code. Each "000000" acknowledgement sets 999, and any other
     * reply stops the upload with that code. 4500 characters give totalNum 2 and chunks of 2000,
     * 2000 and 500; exactly 4000 give a third, empty chunk.
     */
    private int tcpConn(String json) {
        int tatgflag = 0;
        String originalCipher = json;

        LogUtil.log(" tcpConn 16进制原串  length  " + originalCipher.length());

        String cipher = CodecUtil.stringToHex(originalCipher);

        int totalNum = cipher.length() / 2000;

        LogUtil.log("" + cipher);

        LogUtil.log(" tcpConn length    " + cipher.length() + "   num  " + totalNum);

        try {
            int statuscode = tcpInit(mip, mport);
            LogUtil.log("" + statuscode);
            if (statuscode != 0) {
                tatgflag = statuscode;
            } else {
                int busyflag = travelbusydata(mcid, mreqid, tSeid, System.currentTimeMillis(), totalNum);
                if (busyflag != 0) {
                    tatgflag = busyflag;
                } else {

                    String groupstr = "";
                    String enctyptstr = "";
                    for (int i = 0; i < totalNum + 1; i++) {
                        if (i == totalNum) {
                            groupstr = cipher.substring(i * 2000, cipher.length());
                        } else {
                            groupstr = cipher.substring(i * 2000, (i + 1) * 2000);
                        }
                        LogUtil.log("  tcpConn   encryptStr 原文 :" + groupstr);
                        enctyptstr = encryptJNI(groupstr, 1, mkeynum);
                        if (enctyptstr.length() < 10) {
                            tatgflag = Integer.parseInt(enctyptstr);
                            break;
                        } else {
                            //加密后密文通过tcpSend发送到服务器
                            LogUtil.log(" tcpConn encryptStr " + i + "" + enctyptstr);
                            String back = tcpSend(CodecUtil.hexToBytes(enctyptstr));
                            LogUtil.log(" tcpConn encryptStr 输出  " + back);
                            if ("000000".equals(back)) {
                                tatgflag = 999;
                            } else {
                                if (back.equals("22003")
                                        || back.equals("20002")) {
                                    back = "-" + back;
                                }

                                LogUtil.log(" 错误码  resultStr  datas1 " + back);
                                tatgflag = Integer.parseInt(back.replaceAll("", "-"));
                                break;
                            }
                        }
                    }
                    LogUtil.log("" + busyflag);
                    if (busyflag == 0) {
                        if (tatgflag == 999) {
                            // treqID is set only when the last chunk was acknowledged, so addStr
                            // reports it only for a complete upload.
                            treqID = mreqid;
                        }
                    }
                }
            }
        } catch (Exception e) {
            tatgflag = -1;
            e.printStackTrace();
        }

        return tatgflag;
    }

    /**
     * 读取密文数据长度并获取数据
     *
     * @return
     */
    private int getCipherData() {
        // Two card commands; the first two bytes of the second reply form the big-endian data
        // length, so 01 2C gives 300, which getData then reads. Any status or index failure
        // returns -13012.
        int stats = -13012;
        try {
            byte[] cmd3 = new byte[]{};
            byte[] resp = apduFun(cmd3);
            LogUtil.log("CipherData返回   " + CodecUtil.bytesToHex(resp));
            if (resp[resp.length - 2] != (byte) 0x90 && resp[resp.length - 3] != (byte) 0x90) {
                return stats;
            } else {
                cmd3 = new byte[]{};
                resp = apduFun(cmd3);
                LogUtil.log("" + CodecUtil.bytesToHex(resp));
                if (resp[resp.length - 2] != (byte) 0x90 && resp[resp.length - 3] != (byte) 0x90) {
                    return stats;
                } else {
                    byte[] databuff = new byte[2];
                    System.arraycopy(resp, 0, databuff, 0, 2);
                    stats = Integer.parseInt(CodecUtil.bytesToHex(databuff), 16);
                    LogUtil.log("  输出 去90  datalenth= " + stats);
                    stats = -13012;
                    stats = getData(Integer.parseInt(CodecUtil.bytesToHex(databuff), 16));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stats;
    }

    /**
     * Reads the card data in 128-byte blocks, each command carrying the read position 2 + offset
     * in hex. A block with fewer than 128 bytes remaining asks for the remainder. For 300 the
     * reads start at positions 2, 130 and 258, the last asking for 44 bytes, which fill databuff
     * at offsets 0, 128 and 256. A reply without the status bytes ends with -13012.
     */
    private int getData(int datalenth) {
        String strHexLen = "";
        String strHexLenboolean = "";
        int mun = 0, lastlen = 0;

        int num = 0;
        byte[] databuff = new byte[datalenth];
        byte resp[];

        resp = new byte[]{};
        int offset = 0;
        String cmd = "";
        num = datalenth / 128;
        for (int i = 0; num >= i; i++) {
            if (2 < datalenth) {
                if (i == 0) {
                    offset = 0;
                } else {
                    offset = 128 * i;
                }
                if (datalenth - (2 + offset) < 128) {
                    lastlen = datalenth - (2 + offset) + 2;

                    LogUtil.log("last  " + lastlen);

                    strHexLenboolean = Integer.toHexString(2 + offset);

                    String count = Integer.toHexString(lastlen);

                    LogUtil.log("" + strHexLenboolean);
                    if (count.length() == 1) {
                        cmd = "" + strHexLenboolean + "0" + Integer.toHexString(lastlen);
                    } else {
                        cmd = "" + strHexLenboolean + Integer.toHexString(lastlen);
                    }
                    LogUtil.log("" + cmd);
                    resp = apduFun(CodecUtil.parseHex(cmd));

                    LogUtil.log("" + CodecUtil.bytesToHex(resp));
                    if (CodecUtil.bytesToHex(resp).contains("")) {
                        System.arraycopy(resp, 0, databuff, offset, resp.length - 3);
                    } else if (CodecUtil.bytesToHex(resp).contains("9000")) {
                        System.arraycopy(resp, 0, databuff, offset, resp.length - 2);
                    } else {
                        mun = -13012;
                        break;
                    }
                } else {
                    strHexLen = Integer.toHexString(2 + offset);
                    if (strHexLen.length() == 1) {
                        strHexLen = "" + strHexLen;
                        strHexLen = "" + strHexLen + "80";
                    } else if (strHexLen.length() == 3) {
                        strHexLen = "" + strHexLen;
                        strHexLen = "" + strHexLen + "80";
                    } else {
                        strHexLen = "" + strHexLen;
                        strHexLen = "" + strHexLen + "80";
                    }

                    LogUtil.log("" + strHexLen);
                    resp = apduFun(CodecUtil.parseHex(strHexLen));
                    LogUtil.log("" + strHexLen + "" + CodecUtil.bytesToHex(resp));
                    if (CodecUtil.bytesToHex(resp).contains("")) {
                        System.arraycopy(resp, 0, databuff, offset, resp.length - 3);
                    } else if (CodecUtil.bytesToHex(resp).contains("9000")) {
                        System.arraycopy(resp, 0, databuff, offset, resp.length - 2);
                    } else {
                        mun = -13012;
                        break;
                    }

                }
            } else {
                break;
            }
            LogUtil.log("num " + (i + 1) + "  data " + CodecUtil.bytesToHex(databuff));
        }

        if (mun == 0) {
            // innerData and the Base64 data are joined with ';' and split in half by length, so a
            // 101-character string goes out as 50 and then 51 characters, each as its own server
            // exchange. The first half must be acknowledged with "000000" before the second is
            // sent. Full success returns 999.
            String s = innerData + ";" + Base64.encodeToString(databuff, Base64.NO_WRAP);
            LogUtil.log("     getData   s " + s);
            String arrStr = s.substring(0, s.length() / 2);
            String arrStr2 = s.substring(s.length() / 2);
            LogUtil.log("     arrStr    " + arrStr);
            LogUtil.log("     arrStr2    " + arrStr2);

            String resultStr1 = CodecUtil.hexToString(eidSendOUT(CodecUtil.hexToBytes(CodecUtil.stringToHex(arrStr))));
            LogUtil.log("  resultStr   " + resultStr1);

            if (TextUtils.isEmpty(resultStr1)
                    || !resultStr1.equals("000000")) {

                if (resultStr1.equals("22003")
                        || resultStr1.equals("20002"))
                    resultStr1 = "-" + resultStr1;

                LogUtil.log(" 错误码  resultStr  datas1 " + resultStr1);
                mun = Integer.parseInt(resultStr1.replaceAll("", "-"));
            } else {

                String retu1 = eidSendOUT(CodecUtil.hexToBytes(CodecUtil.stringToHex(arrStr2)));
                LogUtil.log("     getData   retu1 " + retu1);
                LogUtil.log("");
                String resultStr2 = CodecUtil.hexToString(retu1);
                LogUtil.log("  resultStr1   " + resultStr2);

                if (TextUtils.isEmpty(resultStr2)
                        || !resultStr2.equals("")) {

                    if (resultStr2.equals("22003")
                            || resultStr2.equals("20002"))
                        resultStr2 = "-" + resultStr2;

                    LogUtil.log(" 错误码  resultStr  datas2 " + resultStr2);
                    mun = Integer.parseInt(resultStr2.replaceAll("", "-"));
                } else {
                    mun = 999;//成功
                }
            }


        } else {
            mun = -13012;
        }

        return mun;
    }

    /*----------------------------------web电子证照-----------------------------------*/

    /**
     * web电子证照
     *
     * @param dataToSign
     * @param dataToBeDisplayed
     */
    public void readWEBECImpl(String dataToSign, String dataToBeDisplayed) {
        // Web flow entry. The device's Build.MANUFACTURER must match the expected value (else
        // -93008), both strings must be non-empty (-13008), and dataToBeDisplayed is limited to
        // 140 characters (-13009). It then derives the request ID and SEID and posts DO_WALLET_EC
        // to ecHandler.
        try {
            //dataToBeDisplayed最长140个字符
            LogUtil.log("  readWEBECImpl    " + "dataToSign=" + dataToSign + "     dataToBeDisplayed=" + dataToBeDisplayed);
            LogUtil.log("" + Build.MANUFACTURER);
            if (initCode < 0) {
                if (mHandler != null) {
                    hanFailedN(initCode);
                }
            } else {
                if (!"".equals(Build.MANUFACTURER)) {
                    hanFailed(-93008);
                } else if (TextUtils.isEmpty(dataToSign)) {
                    hanFailed(-13008);
                } else if (TextUtils.isEmpty(dataToBeDisplayed)) {
                    hanFailed(-13008);
                } else if (dataToBeDisplayed.length() > 140) {
                    hanFailed(-13009);
                } else {
                    hanStart();
                    LogUtil.log("  readWEBECImpl   读卡开始  ");
                    mDataToBeDisplayed = dataToBeDisplayed;
                    mDataToSign = dataToSign;
                    mreqid = splitReqID(thiscontext);
                    if (TextUtils.isEmpty(mreqid)) {
                        return;
                    }
                    tSeid = splitDIDSeid(thiscontext);
                    ecHandler.sendEmptyMessage(DO_WALLET_EC);
                }
            }
        } catch (SecurityException e) {
            LogUtil.log("readTravel SecurityException : " + e.toString());
            hanFailedN(-13002);
        } catch (Exception e) {
            LogUtil.log("readTravel  Exception :  " + e.toString());
            hanFailedN(-53001);
        }
    }

    /**
     * Message codes handled by ecHandler.
     */
    public static final int DO_WALLET_EC = 656;
    public static final int WALLET_PASS = 60000001;
    public static final int WALLET_SIGN_PASS = 60000002;
    public static final int WALLET_EC_SEND_SIGNPASS = 658;


    /**
     * Connects, sends the "23" business header, resets the poll counters and creates a new ecUUID.
     * It then sends the encrypted "uuid;dataToSign;dataToBeDisplayed". The decrypted reply must be
     * "000000", a two-digit packet count and a decimal total length: "00000003250" means 3 packets
     * and 250 characters. Each packet is fetched with "FFFFFF" plus its number, decrypted to UTF-8
     * and appended. The socket closes once the packets are fetched. If the assembled length
     * matches, go opens the wallet link and polling starts; otherwise the flow fails with -35006.
     */
    private void readWEBECFun(String mcid, String mreqid, String tSeid, String dataToSign, String dataToBeDisplayed) {
        try {
            //dataToBeDisplayed最长140个字符
            LogUtil.log("" + mcid + "   reqid=" + mreqid + "   seid=" + tSeid + "   dataToBeDisplayed=" + dataToBeDisplayed + "    dataToSign=" + dataToSign);
            int stats = tcpInit(mip, mport);
            if (stats != 0) {
                hanFailed(stats);
            } else {
                stats = sendBizData(mcid, mreqid, tSeid, System.currentTimeMillis());
                if (stats == 0) {
                    //获取FFFFFF
                    ecNum = 0;
                    signNum = 0;
                    ecUUID = UUID.randomUUID().toString().replace("-", "");
                    LogUtil.log("    ecUUID+dataToSign++dataToBeDisplayed   " + ecUUID + ";" + dataToSign + ";" + dataToBeDisplayed);
                    LogUtil.log("" + CodecUtil.stringToHex(ecUUID + ";" + dataToSign + ";" + dataToBeDisplayed));
                    String cipherData = CodecUtil.stringToHex(ecUUID + ";" + dataToSign + ";" + dataToBeDisplayed);
                    String encryptStr = encryptJNI(cipherData, 1, mkeynum);
                    LogUtil.log("web EC    encryptStr=" + encryptStr);
                    String resultStr = eidSendOUT(CodecUtil.hexToBytes(encryptStr));
                    LogUtil.log("web EC    result=" + resultStr);
                    byte[] b = {};
                    String resultStrF = "";
                    int getNum = 0;
                    int dataLength = 0;
                    if (resultStr.equals("")) {
                        hanFailed(-22003);
                    } else {
                        b = SM4DecryptJNI(resultStr, 0);
                        LogUtil.log("" + b.length);
                        resultStrF = CodecUtil.bytesToHex(b);
                        LogUtil.log("" + resultStrF);
                        resultStrF = CodecUtil.hexToString(resultStrF);
                        LogUtil.log(" resultStrF resultStrF=" + resultStrF);
                        StringBuilder sb = new StringBuilder();
                        if (!TextUtils.isEmpty(resultStrF)
                                && resultStrF.startsWith("000000")
                                && resultStrF.length() > 6) {
                            getNum = Integer.parseInt(resultStrF.substring(6, 8));
                            dataLength = Integer.parseInt(resultStrF.substring(8));
                            LogUtil.log("web EC   getNum = " + getNum + "   dataLen = " + dataLength);
                            for (int i = 1; i <= getNum; i++) {
                                resultStr = eidSendOUT(CodecUtil.hexToBytes("FFFFFF" + formatNUM(i)));
                                LogUtil.log("" + resultStr);
                                b = SM4DecryptJNI(resultStr, 0);
                                LogUtil.log("" + b.length);
                                resultStrF = new String(b, "UTF-8");
                                LogUtil.log("" + resultStrF);
                                if (TextUtils.isEmpty(resultStrF)) {
                                    hanFailed(doErrorCodeToInt(resultStrF));
                                    return;
                                } else if (resultStrF.startsWith("") && resultStrF.length() == 6) {
                                    hanFailed(doErrorCodeToInt(resultStrF));
                                    return;
                                } else {
                                    sb.append(resultStrF);
                                }
                            }
                            this.closeTcpsocket();
                            LogUtil.log("web EC   receiveData = " + sb.toString());
                            if (sb.length() == dataLength) {
                                LogUtil.log("web EC   do  wallet 1  ");
                                go(walleturl, sb.toString(), 0);
                            } else {
                                hanFailed(-35006);
                            }
                        } else {
                            if (!TextUtils.isEmpty(resultStr)
                                    && resultStr.startsWith("")) {
                                LogUtil.log("web EC   错误1    ");
                                hanFailed(doErrorCodeToInt(resultStr));
                            } else {
                                LogUtil.log("web EC   错误2    ");
                                hanFailed(doErrorCodeToInt(resultStr));
                            }
                        }
                    }
                } else {
                    hanFailed(stats);
                }
            }
        } catch (Exception e) {
            hanFailed(-53001);
            e.printStackTrace();
        }
    }

    /**
     * Negates the bare transport codes, then parses the text as an integer. Non-numeric text
     * throws NumberFormatException to the caller's catch, which readWEBECFun reports as -53001.
     */
    private int doErrorCodeToInt(String str) {
        if (str.equals("22003") || str.equals("20002"))
            str = "-" + str;
        LogUtil.log("" + str);
        return Integer.parseInt(str.replaceAll("", "-"));
    }

    /**
     * Same header layout as busydata but with type code "23"; it returns 0 on a "000000" reply and
     * a parsed error code otherwise.
     */
    private int sendBizData(String mcid, String mreqid, String mseid, long mtime) {
        StringBuffer sb;
        sb = new StringBuffer("04");
        sb.append(encryptJNI("", 2, mkeynum));

        sb.append("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");

        sb.append(CodecUtil.stringToHex(mcid + mreqid + mseid));
        sb.append(CodecUtil.formatTime(mtime));

        sb.append("0");
        sb.append("0");

        sb.append("");
        sb.append("23");
        sb.append("0000");

        sb.append(didTime);
        sb.append(didflag + "" + "0");

        LogUtil.log("     sendBizData     sb    " + sb.toString());

        String result = eidSendOUT(CodecUtil.hexToBytes(sb.toString()));

        LogUtil.log("     sendBizData     sb retu   " + result);

        if (!TextUtils.isEmpty(result) && result.equals("000000")) {
            return 0;
        }
        if (result.equals("22003")
                || result.equals("20002"))
            result = "-" + result;

        LogUtil.log(" 错误码  resultStr  2 " + result);
        return Integer.parseInt(result.replaceAll("", "-"));
    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
