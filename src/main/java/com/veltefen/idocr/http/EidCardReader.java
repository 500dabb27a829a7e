/*
 * Acts as a facade that forwards each card-reading call to an EIDReadCardJNI reader held by one
 * static shared instance. Callers first go through create, which stores the context in a static
 * field and builds a fresh reader for that instance; only then do the forwarding methods have any
 * effect. Every forwarding method checks the reader for null and silently does nothing when it is
 * absent, so calls made before create or after release are dropped without error. release clears
 * both the reader and the static context, after which create must run again.
 */
package com.veltefen.idocr.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;

import com.veltefen.idocr.sdk.VelteFenReadCardCallBack;
import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.jni.EIDReadCardJNI;

public class EidCardReader implements VelteFenSE {
     /**
      * Created eagerly at class load; create reconfigures and returns this same object every time,
      * so all callers share one reader.
      */
     public static  EidCardReader instance = new EidCardReader();
     /**
      * Static, set by create and cleared by release, so it is shared by every user of the class.
      */
     public static Context context;
     public EIDReadCardJNI reader;

    /**
     * The constructor takes ip, port and clientCert in a different order from this method's
     * parameters.
     */
    public final void initReader(Context context, Handler mHandler, String clientCert, String ip, int port, int readtimes, int keynum) {
        reader = new EIDReadCardJNI(context, mHandler, ip, port, clientCert, readtimes, keynum);
    }

    @Override
    public void disableReaderMode() {
        if (reader != null) {
            reader.disableReaderMode();
        }
    }

    @Override
    public void enableReaderMode(NfcAdapter mAdapter, Activity that) {
        if (reader != null) {
            reader.enableReaderMode(mAdapter, that);
        }
    }

    @Override
    public void setDeviceType(int deviceType) {
        if (reader != null) {
            reader.setDeviceType(deviceType);
        }
    }

    @Override
    public void readCard(int readBit, VelteFenReadCardCallBack cardCallBack) {
        if (reader != null) {
            reader.ReadCard(readBit, cardCallBack);
        }
    }

    @Override
    public void readWalletEC(String namespace, String pubkeyDN) {
        if (reader != null) {
            reader.readWEBECImpl(namespace, pubkeyDN);
        }
    }

    @Override
    public void readTravel(VelteFenReadCardCallBack travelCallBack, String mrzNumber, String birthDay,
                           String dataDate, boolean able) {
        if (reader != null) {
            reader.readTravel(travelCallBack, mrzNumber, birthDay, dataDate, able);
        }
    }
    @Override
    public void readIDCard(Tag info) {
        if (reader != null) {
            reader.NfcReadCard(info);
        }
    }
    @Override
    public void readTravel(Tag info,String mrzNumber,String birthDay,String dataDate,boolean able){
        if(reader!=null){
            reader.readTravel( info,mrzNumber,birthDay,dataDate,able);
        }
    }
    @Override
    public void readIDCard( Intent intent) {
        if (reader != null) {
            reader. NfcReadCard(intent);
        }
    }
    @Override
    public void setReadLength(int maxBufLen) {
        if (reader != null) {
            reader.setReadLength(maxBufLen);
        }
    }

    @Override
    public void setReadAlways(boolean readAlways) {
        if (reader != null) {
            reader.setReadAlways(readAlways);
        }
    }

    @Override
    public void startReadCard() {
        if (reader != null) {
            reader.startReadCard();
        }
    }

    @Override
    public void stopReadCard() {
        if (reader != null) {
            reader.stopReadCard();
        }
    }

    @Override
    public void release() {
        // Exceptions from the native reader's release are caught and printed, so teardown never
        // passes a failure on to the caller.
        try {
            if (reader != null) {
                reader.release();
                // Nulling the reader turns every forwarding method into a no-op until create runs
                // again.
                reader = null;
            }
            if (context != null) {
                context = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each call replaces the shared instance's reader with a new one built from these arguments,
     * and the object returned is always that same instance, never a new one.
     */
    public static VelteFenSE create(Handler mHandler, Context context, String clientCert, String ip, int port, int readtimes,   int keynum) {
        EidCardReader.context = context;
        instance.initReader(context, mHandler, clientCert, ip, port, readtimes, keynum);
        return instance;
    }

}
