/*
 * Turns each SMS seen by the shared SMS monitor into a received or sent event, built from message
 * features that the message object supplies. apply registers the listener and looks up the
 * permission and screen-state monitors that sent events use. revert unregisters the same listener,
 * and applyPolicy deactivates the sensor whenever the SIM is not ready.
 */
package com.lantavia.lambada.sensors;

import android.Manifest;

import com.lantavia.lambada.cs.CleanState;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.shared.screen.ScreenStateMonitor;
import app.cyvaro.CyvaRoConfig;
import app.permissions.PermissionMonitor;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import app.util.DeviceState;
import sms.SmsMessage;
import sms.SmsMonitor;
import sms.SmsObserver;
import logging.Log2;

import java.util.Arrays;
import java.util.HashSet;

public class SmsSensor extends BaseSensor {
	private static final String TAG27 = Log2.getTag(SmsSensor.class);
	private static SmsSensor instance;

	private PermissionMonitor manager;
	private ScreenStateMonitor screenState;

	/**
	 * Final, so revert unregisters the exact instance that apply registered.
	 */
	private final SmsListener smsListener = new SmsListener();
	private final DeviceState policy2;

	private class SmsListener implements SmsObserver {
		@Override
		public void onSms(SmsMessage message) {
			handleSms(message);
		}
	}

	private SmsSensor() {
		super(new HashSet<>(Arrays.asList(LmbEventType.LMB_SMS_RECEIVED, LmbEventType.LMB_SMS_SENT)),
				new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}
		);

		this.policy2 = DeviceState.getInstance();
	}

	private void handleSms(SmsMessage message) {
		// Messages are dropped before any record is built when canSend is false.
		if (!canSend()) {
			return;
		}

		LmbEventType eventType = LmbEventType.LMB_SMS_SENT;
		// Only type 1 counts as received; every other type value is reported as sent.
		if (message.getType() == 1) {
			eventType = LmbEventType.LMB_SMS_RECEIVED;
		}

		AppRecord report = new AppRecord(eventType)
				.put(ReportField.INTEGER_SOURCE, message.getSource())
					.put(ReportField.ARRAY_URLS, message.getUrls())
					.put(ReportField.INTEGER_SMS_BODY_LENGTH, message.getBodyLength())
					.put(ReportField.INTEGER_SMS_BODY_WORD_COUNT, message.getBodyWordCount())
					.put(ReportField.ARRAY_SMS_BODY_MINHASH, message.getBodyMinHash())
					.put(ReportField.LONG_SMS_BODY_MINHASH_CRC, message.getBodyMinHashCrc())
					.put(ReportField.INTEGER_SMS_ADDRESS_LENGTH, message.getAddressLength())
					.put(ReportField.BOOLEAN_SMS_ADDRESS_HAS_ALPHA, message.addressHasAlpha())
					.put(ReportField.STRING_SMS_ADDRESS_COUNTRY_CODE, message.getAddressCountryCode())
					.put(ReportField.STRING_SMS_CARRIER_NAME, message.getCarrierName())
					.put(ReportField.STRING_SMS_CARRIER_ID, message.getCarrierId())
					.put(ReportField.STRING_PACKAGE_NAME, message.getPackageName())
					.put(ReportField.STRING_APP, DefaultSmsSensor.getInstance().getCurrentSmsApp());

		// Screen state and sender apps come from monitors that apply sets, so this branch relies
		// on apply having run first.
		if (eventType == LmbEventType.LMB_SMS_SENT) {
			report.put(ReportField.BOOLEAN_IS_SCREEN_ON, this.screenState.isScreenOn());
			report.put(ReportField.ARRAY_SMS_SENDER_APPS, this.manager.getSmsPackagesJson());
		}

		sendEvent(report);
	}

	public static synchronized SmsSensor getInstance() {
		if (instance == null) {
			instance = new SmsSensor();
		}

		return instance;
	}

	@Override
	public synchronized void apply(AppContext context) {
		this.manager = PermissionMonitor.getInstance(context);
		SmsMonitor.register(context, this.smsListener);
		this.screenState = ScreenStateMonitor.getInstance(context);
	}

	@Override
	public void applyPolicy(CyvaRoConfig config, CleanState cleanState) {
		// Without a ready SIM the sensor is deactivated regardless of the config; otherwise the
		// base policy decides from the config and clean state.
		if (!this.policy2.isSimReady()) {
			setActive(false);
		}
		else {
			super.applyPolicy(config, cleanState);
		}
	}

	@Override
	public void revert(AppContext context) {
		SmsMonitor.unregister(context, this.smsListener);
	}
}
