/*
 * Adapts PhoneStateListener to MyPhoneStateListener. Each call state change goes first to the
 * listener given at construction, then to the base class.
 */
package ru.zaldavan.customcomponents;

import android.telephony.PhoneStateListener;

public class PhoneState extends PhoneStateListener {

    private MyPhoneStateListener myPhoneStateListener;

    public PhoneState(MyPhoneStateListener listener) {
        myPhoneStateListener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Called without a null check, so the listener must not be null.
        myPhoneStateListener.onCallStateChanged(state,incomingNumber);
        super.onCallStateChanged(state, incomingNumber);
    }

    public interface MyPhoneStateListener{
        void onCallStateChanged(int state, String incomingNumber);
    }
}
