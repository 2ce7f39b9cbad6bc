/*
 * Builds analytics payloads for an ad slot and sends them as events. Most methods pack their
 * inputs (maps, JSON objects, durations, timestamps) into a JSONObject, often with a nested object
 * serialized to a string under a decoded key. They then call sendEvent, which adds the slot's
 * extra data and info and sends an EventModel carrying the network type, tag, label and ad id.
 * Some methods build or enqueue the model themselves: reportPlayResult and reportNativeType add it
 * to the shared event queue, while reportFeedEvent and reportShow also fire tracking URLs when
 * NetworkInfo.query returns a non-empty string. Every method is static, and the class keeps no
 * fields; the context, settings, queue and track sender come from AppContextHolder.
 */
package com.bytedance.sdk.openadsdk.event;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.sdk.component.encoding.text.FieldText;
import com.bytedance.sdk.component.encoding.text.KeyText;
import com.bytedance.sdk.component.encoding.text.LabelText;
import com.bytedance.sdk.component.net.client.ExtraText;
import com.bytedance.sdk.component.net.client.NameText;
import com.bytedance.sdk.component.net.client.TagText;
import com.bytedance.sdk.component.net.client.TypeText;
import com.bytedance.sdk.component.net.client.ValueText;
import com.bytedance.sdk.component.net.client.internal.io.ReportText;
import com.bytedance.sdk.component.net.client.internal.stream.ParamText;
import com.bytedance.sdk.component.utils.Logger;
import com.bytedance.sdk.component.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.AdEventMonitor;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.NetworkInfo;
import com.bytedance.sdk.openadsdk.core.ReportState;
import com.bytedance.sdk.openadsdk.core.data.EventRecorder;
import com.bytedance.sdk.openadsdk.core.tracking.AdSlot;
import com.bytedance.sdk.openadsdk.core.tracking.TrackingInfo;
import com.bytedance.sdk.openadsdk.dislike.DislikeManager;
import com.bytedance.sdk.openadsdk.event.intercept.InterceptListener;
import com.bytedance.sdk.openadsdk.track.TrackRequests;
import com.bytedance.sdk.openadsdk.util.ContextUtils;
import com.bytedance.sdk.openadsdk.util.TimeUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import app.view.TextBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

	/**
	 * Delegates to reportNamedEvent with a fixed decoded string as the event tag.
	 */
	public static void reportAdEvent(Context context, AdSlot adSlot) {
		reportNamedEvent(context, adSlot, KeyText.decode(""));
	}

	/**
	 * Wraps a nested object, holding a decoded string and the integer 0, under a decoded key, and
	 * sends it through reportJsonWithKey with a fixed decoded event type.
	 */
	public static void reportNamedEvent(Context context, AdSlot adSlot, String eventTag) {
		JSONObject jSONObject = new JSONObject();

		// The catch swallows any failure, so the event is still sent, with an empty or partially
		// filled payload.
		try {
			JSONObject jSONObject2 = new JSONObject();
			jSONObject2.putOpt(KeyText.decode(""), KeyText.decode(""));
			jSONObject2.putOpt(KeyText.decode(""), 0);
			jSONObject.putOpt(KeyText.decode(""), jSONObject2);
		} catch (Exception ignored) {
		}

		reportJsonWithKey(context, adSlot, eventTag, KeyText.decode(""), jSONObject);
	}

	/**
	 * Nests a decoded string, 0 and the slot's type code under one key, and puts the duration at
	 * the top level.
	 */
	public static void reportDuration(
			Context context, AdSlot adSlot, String eventTag, long duration) {
		JSONObject jSONObject = new JSONObject();

		try {
			JSONObject networkInfo = new JSONObject();
			networkInfo.putOpt(NameText.decode(""), NameText.decode(""));
			networkInfo.putOpt(NameText.decode(""), 0);
			networkInfo.putOpt(NameText.decode(""), adSlot.getTypeCode());
			jSONObject.putOpt(NameText.decode(""), networkInfo);
			// Math.min caps only the upper end: 900000 is reported as 600000, while 1200 or a
			// negative value passes unchanged.
			jSONObject.put(NameText.decode(""), Math.min(duration, 600000L));
		} catch (Exception ignored) {
		}

		reportJsonWithKey(context, adSlot, eventTag, NameText.decode(""), jSONObject);
	}

	/**
	 * Encodes success as 1 and failure as 2 in a nested object, serialized to a string, beside the
	 * raw duration. The model is created with EventModel.create and added straight to the event
	 * queue, not passed through sendEvent, so this method does not add the extra data and info
	 * that sendEvent puts.
	 */
	public static void reportPlayResult(
			Context context, AdSlot adSlot, String eventTag, long duration, boolean success) {
		JSONObject resultJson = new JSONObject();
		JSONObject jSONObject = new JSONObject();
		try {
			resultJson.put(FieldText.decode(""), success ? 1 : 2);
			jSONObject.put(FieldText.decode(""), resultJson.toString());
			jSONObject.put(TagText.decode(""), duration);
		} catch (Throwable t) {
			Logger.error(t.toString());
		}
		EventModel model = EventModel.create(context, eventTag, TagText.decode(""), adSlot.getAdId(), jSONObject);
		AppContextHolder.getEventQueue().add(model);
	}

	/**
	 * A null context falls back to the application context from AppContextHolder. The builder
	 * receives eventType as tag and eventTag as label, the opposite order to sendEvent. Tracking
	 * URLs and the AdEventMonitor call depend on eventTag matching decoded constants, and both
	 * happen after the event is sent.
	 */
	@Keep
	public static void reportFeedEvent(
			Context context,
			String eventTag,
			AdSlot adSlot,
			TrackingInfo trackingInfo,
			String eventType,
			boolean isTitle,
			Map<String, Object> extras,
			int eventType2) {
		if (null == context) {
			context = AppContextHolder.getContext();
		}

		JSONObject jSONObject = new JSONObject();

		try {
			// With a null trackingInfo, no nested tracking string is added, but the extra data,
			// elapsed time and extra info are still put.
			if (trackingInfo != null) {
				JSONObject trackingInfoJson = trackingInfo.toJson();
				trackingInfoJson.put(ReportText.decode(""), isTitle);
				// Only 1 or 2 are written; 0 or 3, for example, leave the key out.
				if (eventType2 >= 1 && eventType2 <= 2) {
					trackingInfoJson.put(LabelText.decode(""), eventType2);
				}

				// Extras are copied after the earlier keys, so an extra with the same key replaces
				// that value.
				if (extras != null) {
					for (Map.Entry<String, Object> entry : extras.entrySet()) {
						trackingInfoJson.put(entry.getKey(), entry.getValue());
					}
				}

				// Put after the extras, so if an extra uses the same key, the type code replaces
				// it.
				trackingInfoJson.put(ReportText.decode(""), adSlot.getTypeCode());
				jSONObject.put(ReportText.decode(""), trackingInfoJson.toString());
			}


			jSONObject.putOpt(ReportText.decode(""), adSlot.getExtraData());
			// The long division truncates to whole seconds before widening, so 12345 ms becomes
			// 12.0.
			double nowSeconds =  System.currentTimeMillis() / 1000L;
			double logPreCachedTimestamp = TimeUtils.parseSeconds(adSlot.getExtraData());
			// Elapsed seconds between now and the time that TimeUtils.parseSeconds reads from the
			// slot's extra data.
			nowSeconds -= logPreCachedTimestamp;
			float val = Double.valueOf(nowSeconds).floatValue();
			// A negative difference, when the parsed time is ahead of now, is clamped to 0: now
			// 100 and parsed 130 give -30, reported as 0.
			val = val > 0 ? val : 0f;
			jSONObject.putOpt(ReportText.decode(""), val);
			jSONObject.putOpt(ReportText.decode(""), adSlot.getExtraInfo());
		} catch (JSONException ignored) {
		}

		new EventModel.Builder()
				.networkType(String.valueOf(NetworkUtils.getType(context)))
				.tag(eventType).label(eventTag)
				.value(adSlot.getAdId()).adExtra(adSlot.getAdExtra())
				.params(jSONObject).send(null);

		// The slot's click tracking URLs are sent only when NetworkInfo.query returns a non-empty
		// string and eventTag equals a decoded constant.
		if (!TextUtils.isEmpty(NetworkInfo.query(AppContextHolder.getContext())) && ReportText.decode("").equals(eventTag)) {
			List<String> ad = adSlot.getClickTrackUrls();
			AppContextHolder.getTrackSender().send(TrackRequests.create(ad, true));
		}
		if (Logger.isDebug()) {
			Logger.debug(ReportText.decode(""),
					TextBuilder.create(eventTag).append(ReportText.decode("")).append(adSlot.getAdId()).toString());
		}
		if (ReportText.decode("").equals(eventTag)) {
			AdEventMonitor.onEvent(adSlot);
		}
	}

	/**
	 * AdEventMonitor.onShow runs first, before any payload is built. The payload holds the extras
	 * plus the type and subtype codes, the elapsed seconds clamped at 0 as in reportFeedEvent, and
	 * optional price fields. The event is sent with eventTag as tag and a fixed decoded label,
	 * then show tracking URLs are fired, and ReportState.update runs last.
	 */
	@Keep
	public static void reportShow(Context context, AdSlot adSlot, String eventTag, Map<String, Object> extras, Double price) {
		AdEventMonitor.onShow(adSlot);
		if (context == null) {
			context = AppContextHolder.getContext();
		}
		JSONObject jSONObject = new JSONObject();
		try {
			// Type and subtype codes are put after the extras, so they replace any extra under the
			// same keys.
			JSONObject extraJson = new JSONObject();
			if (extras != null) {
				for (Map.Entry<String, Object> entry : extras.entrySet()) {
					extraJson.put(entry.getKey(), entry.getValue());
				}
			}
			extraJson.put(FieldText.decode(""), adSlot.getTypeCode());
			extraJson.put(FieldText.decode(""), adSlot.getSubTypeCode());
			jSONObject.put(ReportText.decode(""), extraJson.toString());
			jSONObject.putOpt(ReportText.decode(""), adSlot.getExtraData());
			double nowSeconds = System.currentTimeMillis() / 1000L;
			double cachedSeconds = TimeUtils.parseSeconds(adSlot.getExtraData());
			float elapsed = Double.valueOf(nowSeconds - cachedSeconds).floatValue();
			jSONObject.putOpt(ReportText.decode(""), elapsed > 0.0F ? elapsed : 0.0F);
			jSONObject.putOpt(ReportText.decode(""), adSlot.getExtraInfo());
			String priceText = adSlot.getPriceText();
			if (!TextUtils.isEmpty(priceText)) {
				try {
					// The price text is scaled by 100000 and rounded: "0.0123" gives 1230. Text
					// that does not parse, such as "abc", stores 0 instead.
					int round = Math.round(Float.parseFloat(priceText) * 100000.0F);
					jSONObject.put(ReportText.decode(""), round);
				} catch (Throwable t) {
					jSONObject.put(ReportText.decode(""), 0);
					t.printStackTrace();
				}
			}
			if (adSlot.getExtraMap() != null) {
				try {
					Object mode = adSlot.getExtraMap().get(ReportText.decode(""));
					// Runs only when the extra map value under a decoded key parses to the integer
					// 2. A non-numeric value throws, and the inner catch skips every price field.
					if (mode != null && Integer.parseInt(mode.toString()) == 2) {
						// The price argument takes priority over the value in the extra map; 1.5
						// is stored as 150000.
						if (price != null) {
							jSONObject.put(ReportText.decode(""), Math.round(price.doubleValue() * 100000.0));
						} else {
							Object value = adSlot.getExtraMap().get(ReportText.decode(""));
							if (value != null) {
								jSONObject.put(ReportText.decode(""),
										Math.round(Double.parseDouble(value.toString()) * 100000.0));
							}
						}
					}
				} catch (Throwable ignored) {
				}
			}
		} catch (JSONException ignored) {
		}

		new EventModel.Builder()
				.networkType(String.valueOf(NetworkUtils.getType(context)))
				.tag(eventTag).label(ReportText.decode(""))
				.value(adSlot.getAdId()).adExtra(adSlot.getAdExtra())
				.params(jSONObject).send(null);

		// Show tracking URLs are fired on the same non-empty NetworkInfo.query condition as the
		// click URLs in reportFeedEvent, but with no tag check.
		if (!TextUtils.isEmpty(NetworkInfo.query(AppContextHolder.getContext()))) {
			List<String> urls = adSlot.getShowTrackUrls();
			AppContextHolder.getTrackSender().send(TrackRequests.create(urls, true));
		}
		if (Logger.isDebug()) {
			Logger.debug(ReportText.decode(""), ReportText.decode("") + adSlot.getAdId());
		}
		ReportState.update();
	}

	/**
	 * Delegates directly to EventRecorder, with no JSON building or sending here.
	 */
	public static void recordEvent(Context context, String eventTag, long time) {
		EventRecorder.record(context, eventTag, time);
	}

	/**
	 * Delegates to reportDetail, which sends only the slot's extra data and info.
	 */
	public static void reportSimpleEvent(
			Context context,
			AdSlot adSlot,
			String eventTag,
			String eventType) {
		reportDetail(context, adSlot, eventTag, eventType);
	}

	/**
	 * Duration and state go at the top level, and the extras go into a nested object serialized to
	 * a string.
	 */
	public static void reportTimedEvent(
			Context context,
			AdSlot adSlot,
			String eventTag,
			String eventType,
			long duration,
			int state,
			Map<String, Object> extras,
			EventCallback callback) {
		JSONObject jSONObject = new JSONObject();
		JSONObject extraJson = new JSONObject();
		try {
			jSONObject.put(ParamText.decode(""), duration);
			jSONObject.put(ParamText.decode(""), state);
			if (extras != null) {
				for (Map.Entry<String, Object> entry : extras.entrySet()) {
					extraJson.put(entry.getKey(), entry.getValue());
				}
			}
			// The callback fills the nested object after the extras are copied, so it can
			// overwrite their keys; this happens only for matching event types and a non-null
			// callback.
			if ((ParamText.decode("").equals(eventType) || ParamText.decode("").equals(eventType)) && callback != null) {
				callback.fill(extraJson);
			}
			jSONObject.put(ParamText.decode(""), extraJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendEvent(context, adSlot, eventTag, eventType, jSONObject);
	}

	/**
	 * Nothing is sent unless context, slot and extras are all non-null; the extras travel as a
	 * string next to the duration.
	 */
	public static void reportDurationJson(Context context, AdSlot adSlot, String eventTag, String eventType, long duration, JSONObject extras) {
		if (context != null && adSlot != null && extras != null) {
			JSONObject jSONObject = new JSONObject();
			try {
				jSONObject.put(ValueText.decode(""), duration);
				jSONObject.put(ValueText.decode(""), extras.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendEvent(context, adSlot, eventTag, eventType, jSONObject);
		}
	}

	/**
	 * With null extras, the method falls back to reportDetail, so only the slot's extra data and
	 * info are sent. The AdEventMonitor check on eventType runs in either branch.
	 */
	public static void reportJsonEvent(Context context, AdSlot adSlot, String eventTag, String eventType, JSONObject extras) {
		if (extras != null) {
			JSONObject jSONObject = new JSONObject();
			try {
				jSONObject.put(KeyText.decode(""), extras.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendEvent(context, adSlot, eventTag, eventType, jSONObject);
		} else {
			reportDetail(context, adSlot, eventTag, eventType);
		}
		if (KeyText.decode("").equals(eventType)) {
			AdEventMonitor.onEvent(adSlot);
		}
	}

	/**
	 * Same guard as reportDurationJson: any null argument means no event is sent.
	 */
	public static void reportJsonWithDuration(Context context, AdSlot adSlot, String eventTag, String eventType, JSONObject extras, long duration) {
		if (context != null && adSlot != null && extras != null) {
			JSONObject jSONObject = new JSONObject();
			try {
				jSONObject.put(TagText.decode(""), extras.toString());
				jSONObject.put(TagText.decode(""), duration);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sendEvent(context, adSlot, eventTag, eventType, jSONObject);
		}
	}

	/**
	 * Modifies the caller's extras in place. It parses the nested JSON string held under a decoded
	 * key, or starts an empty object, optionally adds the context description, writes it back as a
	 * string, and sets eventType. The builder receives eventTag as category, eventType as tag,
	 * logExtra as label, and the timestamp and image mode as strings. A null slot gives a null ad
	 * extra.
	 */
	@Keep
	public static void reportFullEvent(
			AdSlot adSlot,
			String eventTag,
			String eventType,
			String logExtra,
			long timestamp,
			long imageMode,
			JSONObject extras) {
		if (extras != null) {
			JSONObject jsonObject;
			try {
				// optString with a null fallback returns null when the key is absent, which
				// selects the empty object.
				String extraJson = extras.optString(ParamText.decode(""), null);
				if (extraJson != null) {
					jsonObject = new JSONObject(extraJson);
				} else {
					jsonObject = new JSONObject();
				}

				// The context description is added unless logExtra equals a decoded constant.
				if (!ParamText.decode("").equals(logExtra)) {
					jsonObject.put(KeyText.decode(""), ContextUtils.describe(AppContextHolder.getContext()).toString());
				}

				extras.put(ParamText.decode(""), jsonObject.toString());
				extras.put(ParamText.decode(""), eventType);
				// For a matching logExtra, the method notifies AdEventMonitor, computes elapsed
				// seconds from a time string in extras (clamped at 0), and fires click tracking
				// URLs when the query is non-empty and the slot is non-null.
				if (ParamText.decode("").equals(logExtra)) {
					AdEventMonitor.onEvent(adSlot);
					String time = extras.optString(ParamText.decode(""));
					double nowSeconds =  System.currentTimeMillis() / 1000L;
					double logPreCachedTimestamp = TimeUtils.parseSeconds(time);
					nowSeconds -= logPreCachedTimestamp;
					Float aFloat = Float.valueOf((float) nowSeconds);
					if (aFloat > 0) {
						extras.putOpt(ParamText.decode(""), aFloat);
					} else {
						extras.putOpt(ParamText.decode(""), 0f);
					}
					if (!TextUtils.isEmpty(NetworkInfo.query(AppContextHolder.getContext())) && adSlot != null) {
						List<String> ad = adSlot.getClickTrackUrls();
						AppContextHolder.getTrackSender().send(TrackRequests.create(ad, true));
					}
				}
			} catch (JSONException e) {

			}
		}
		new EventModel.Builder().category(eventTag)
				.tag(eventType).label(logExtra)
				.value(String.valueOf(timestamp)).extValue(String.valueOf(imageMode)).adExtra(adSlot != null ? adSlot.getAdExtra() : null)
				.params(extras).send(null);
		if (Logger.isDebug()) {
			Logger.debug(ParamText.decode(""), ParamText.decode(""));
		}
		return;
	}

	/**
	 * A null slot returns with nothing sent. Unlike sendEvent, no network type is set, and the
	 * interceptor is passed to send.
	 */
	public static void reportWithCallback(AdSlot adSlot, String eventTag, String eventType, JSONObject subJson, EventCallback callback, InterceptListener onInterceptListener) {
		if (adSlot == null) {
			return;
		}
		new EventModel.Builder()
				.value(adSlot.getAdId())
				.extraData(adSlot.getExtraData())
				.adExtra(adSlot.getAdExtra())
				.tag(eventTag)
				.label(eventType)
				.params(subJson)
				.send(onInterceptListener);
	}

	/**
	 * Uses the application context. With non-empty extras, it takes the duration entry out of the
	 * map, nests the rest plus a context description as a string, and sends through sendEvent;
	 * null or empty extras go to reportDetail instead.
	 */
	@Keep
	public static void reportMap(AdSlot adSlot, String eventTag, Map<String, Object> extras) {
		Context context = AppContextHolder.getContext();
		JSONObject jSONObject = new JSONObject();
		if (extras != null && extras.size() > 0) {

			try {
				JSONObject jSONObject2 = new JSONObject();
				jSONObject2.put(NameText.decode(""), ContextUtils.describe(context).toString());
				// remove changes the caller's map, so the entry is gone after this call.
				Object duration = extras.remove(NameText.decode(""));
				Set<Map.Entry<String, Object>> entrySet = extras.entrySet();
				for (Map.Entry<String, Object> entry : entrySet) {
					jSONObject2.put(entry.getKey(), entry.getValue());
				}
				// Only a Long counts: an Integer 5 or a String "5" is reported as 0.
				if (duration instanceof Long) {
					jSONObject.put(NameText.decode(""), duration);
				} else {
					jSONObject.put(NameText.decode(""), 0);
				}

				jSONObject.put(NameText.decode(""), jSONObject2.toString());
			} catch (Exception e) {
			}
			sendEvent(context, adSlot, eventTag, NameText.decode(""), jSONObject);
		} else {
			reportDetail(context, adSlot, eventTag, NameText.decode(""));
		}
	}

	public static void reportDislike(@NonNull AdSlot adSlot, List<FilterWord> words) {
		DislikeManager.getInstance().report(adSlot, words);
		if (Logger.isDebug()) {
			Logger.debug(ReportText.decode(""), ReportText.decode("") + adSlot.getAdId());
		}
	}

	/**
	 * Null extras still send a nested "{}" string under the decoded key.
	 */
	public static void reportMapDetail(Context context, AdSlot adSlot, String eventTag, String eventType, Map<String, Object> extras) {
		JSONObject jSONObject = new JSONObject();

		JSONObject jSONObject2 = new JSONObject();
		try {
			if (extras != null) {
				Set<Map.Entry<String, Object>> entrySet = extras.entrySet();
				for (Map.Entry<String, Object> entry : entrySet) {
					jSONObject2.put(entry.getKey(), entry.getValue());
				}
			}
			jSONObject.put(TypeText.decode(""), jSONObject2.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendEvent(context, adSlot, eventTag, eventType, jSONObject);
	}

	/**
	 * A null subJson sends only the fields that sendEvent adds.
	 */
	public static void reportJsonDetail(Context context, AdSlot adSlot, String eventTag, String eventType, JSONObject subJson) {
		JSONObject jSONObject = new JSONObject();
		if (subJson != null) {
			try {
				jSONObject.put(ValueText.decode(""), subJson.toString());
			} catch (Exception e) {
			}
		}
		sendEvent(context, adSlot, eventTag, eventType, jSONObject);
	}

	/**
	 * Unlike the map variants, the extras are stored as a JSON object via putOpt, not as a string.
	 * The payload is logged on every call, not only under Logger.isDebug.
	 */
	public static void reportDurationDetail(Context context, AdSlot adSlot, String eventTag, String eventType, long duration, JSONObject extras) {
		JSONObject jSONObject = new JSONObject();
		try {
			jSONObject.put(LabelText.decode(""), duration);
			if (extras != null) {
				jSONObject.putOpt(LabelText.decode(""), extras);
			}
		} catch (Exception e) {
		}
		Logger.debug(LabelText.decode(""), LabelText.decode("") + jSONObject.toString());
		sendEvent(context, adSlot, eventTag, eventType, jSONObject);
	}

	/**
	 * Same shape as reportMapDetail, but the nested string goes under a different decoded key.
	 */
	public static void reportMapWithKey(Context context, AdSlot adSlot, String eventTag, String eventType, Map<String, Object> extras) {
		JSONObject jSONObject = new JSONObject();

		JSONObject jSONObject2 = new JSONObject();
		try {
			if (extras != null) {
				Set<Map.Entry<String, Object>> entrySet = extras.entrySet();
				for (Map.Entry<String, Object> entry : entrySet) {
					jSONObject2.put(entry.getKey(), entry.getValue());
				}
			}
			jSONObject.put(TagText.decode(""), jSONObject2.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendEvent(context, adSlot, eventTag, eventType, jSONObject);
	}

	/**
	 * A null payload is replaced with an empty object, so sendEvent can always add the slot's
	 * extra data and info. A non-null payload is changed in place by sendEvent.
	 */
	@Keep
	public static void reportJsonWithKey(Context context, AdSlot adSlot, String eventTag, String eventType, JSONObject eventExtras) {
		JSONObject eventHelperJson = null == eventExtras ? new JSONObject() : eventExtras;
		sendEvent(context, adSlot, eventTag, eventType, eventHelperJson);
	}

	/**
	 * Any exception is swallowed, and the event is sent with whatever the payload holds.
	 */
	public static void sendMapEvent(Context context, AdSlot adSlot, String eventTag, String eventName, Map<String, Object> extras) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject subJson = new JSONObject();
			if (extras != null) {
				Set<Map.Entry<String, Object>> entrySet = extras.entrySet();
				for (Map.Entry<String, Object> entry : entrySet) {
					subJson.put(entry.getKey(), entry.getValue());
				}
			}
			jsonObject.put(KeyText.decode(""), subJson.toString());

		} catch (Exception e) {
		}
		sendEvent(context, adSlot, eventTag, eventName, jsonObject);
	}

	/**
	 * The shared sending path that most methods end in. A null slot returns with nothing sent. A
	 * null payload only logs, and the model is then sent with null params.
	 */
	@Keep
	public static void sendEvent(Context context, AdSlot adSlot, String eventTag, String eventType, JSONObject eventExtras) {
		if (adSlot == null) {
			return;
		}
		try {
			if (eventExtras != null) {
				// These fields are written into the caller's object, and putOpt skips null values,
				// so a slot without extra data adds no key.
				eventExtras.putOpt(LabelText.decode(""), adSlot.getExtraData());
				eventExtras.putOpt(LabelText.decode(""), adSlot.getExtraInfo());
			} else {
				Logger.debug(TagText.decode(""),  TagText.decode(""));
			}
		} catch (JSONException e) {
		}
		new EventModel.Builder()
				.networkType(String.valueOf(NetworkUtils.getType(context)))
				.tag(eventTag).label(eventType)
				.value(adSlot.getAdId()).adExtra(adSlot.getAdExtra())
				.params(eventExtras).send(null);


		if (Logger.isDebug()) {
			Logger.debug(LabelText.decode(""),  LabelText.decode("") + eventTag + LabelText.decode("") + eventType + LabelText.decode("") + adSlot.getAdId());
		}
	}

	/**
	 * Same shape as reportMapDetail, with its own decoded key for the nested string.
	 */
	public static void reportStatsMap(Context context, AdSlot adSlot, String eventTag, String eventType, Map<String, Object> extras) {
		JSONObject jSONObject = new JSONObject();
		try {
			JSONObject jSONObject2 = new JSONObject();
			if (extras != null) {
				Set<Map.Entry<String, Object>> entrySet = extras.entrySet();
				for (Map.Entry<String, Object> entry : entrySet) {
					jSONObject2.put(entry.getKey(), entry.getValue());
				}
			}
			jSONObject.put(FieldText.decode(""), jSONObject2.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendEvent(context, adSlot, eventTag, eventType, jSONObject);

	}

	/**
	 * A duration of -1 means no duration field; reportMapNoTime relies on this. The event goes
	 * through reportWithCallback with a decoded tag and eventName as label, so a null slot sends
	 * nothing.
	 */
	public static void reportValueWithExtras(AdSlot adSlot, String eventName, long duration, Map<String, Object> extras) {
		JSONObject jSONObject = new JSONObject();
		try {
			if (duration != -1) {
				jSONObject.put(TagText.decode(""), duration);
			}
			JSONObject jSONObject2 = new JSONObject();
			if (extras != null) {
				Set<Map.Entry<String, Object>> entrySet = extras.entrySet();
				for (Map.Entry<String, Object> entry : entrySet) {
					jSONObject2.put(entry.getKey(), entry.getValue());
				}
			}
			jSONObject.put(ParamText.decode(""), jSONObject2.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reportWithCallback(adSlot, ParamText.decode(""), eventName, jSONObject, null, null);
	}

	/**
	 * Same as sendMapEvent, except any Throwable is logged instead of ignored.
	 */
	public static void reportMapEventImpl(Context context, AdSlot adSlot, String eventTag, String eventName, Map<String, Object> extras) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject subJson = new JSONObject();
			if (extras != null) {
				Set<Map.Entry<String, Object>> entrySet = extras.entrySet();
				for (Map.Entry<String, Object> entry : entrySet) {
					subJson.put(entry.getKey(), entry.getValue());
				}
			}
			jsonObject.put(ExtraText.decode(""), subJson.toString());

		} catch (Throwable t) {
			Logger.error(t.toString());
		}
		sendEvent(context, adSlot, eventTag, eventName, jsonObject);

	}

	/**
	 * Sends nothing when the context is null or the settings disable elapsed reporting.
	 * outerElapsed is a start time in currentTimeMillis units: a start of 1000 and a current time
	 * of 1500 report 500. eventName must be non-null, because equals is called on it.
	 */
	@Keep
	public static void reportElapsed(Context context, AdSlot adSlot, String eventName, long outerElapsed) {
		if (context == null) {
			return;
		}
		if (!AppContextHolder.getSettings().isElapsedReportEnabled()) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(TypeText.decode(""), (System.currentTimeMillis() - outerElapsed));
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// The event name decides which tag the elapsed time is reported under.
		String eventTag;
		if (eventName.equals(LabelText.decode(""))) {
			eventTag = LabelText.decode("");
		} else if (eventName.equals(LabelText.decode(""))) {
			eventTag = LabelText.decode("");
		} else if (eventName.equals(LabelText.decode(""))) {
			eventTag = LabelText.decode("");
		} else if (eventName.equals(LabelText.decode(""))) {
			eventTag = TypeText.decode("");
		} else if (eventName.equals(LabelText.decode(""))) {
			eventTag = TypeText.decode("");
		} else if (eventName.equals(TypeText.decode(""))) {
			eventTag = TypeText.decode("");
		} else {
			eventTag = "";
		}
		// eventName goes to sendEvent as tag, and the chosen value as label; an unmatched name
		// sends an empty label.
		sendEvent(context, adSlot, eventName, eventTag, jsonObject);
	}

	/**
	 * Stores the native ad type of the slot's inner slot and its type code in a nested string. The
	 * model is created and enqueued directly, as in reportPlayResult. Errors inside the try are
	 * logged, and the event is still enqueued.
	 */
	public static void reportNativeType(Context context, AdSlot adSlot, String eventTag) {
		JSONObject typeJson = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			typeJson.put(ValueText.decode(""), adSlot.getAdSlot().getNativeAdType());
			typeJson.put(ValueText.decode(""), adSlot.getTypeCode());
			jsonObject.put(ValueText.decode(""), typeJson.toString());
		} catch (Throwable t) {
			Logger.error(t.toString());
		}
		EventModel model = EventModel.create(context, eventTag, ValueText.decode(""), adSlot.getAdId(), jsonObject);
		AppContextHolder.getEventQueue().add(model);
	}

	/**
	 * The caller's value becomes the tag, and a fixed decoded string becomes the label.
	 */
	public static void reportSimple(Context context, AdSlot adSlot, String eventType) {
		reportDetail(context, adSlot, eventType, NameText.decode(""));
	}

	/**
	 * Sends the minimal payload of extra data and info. There is no null check, so the slot must
	 * be non-null.
	 */
	@Keep
	public static void reportDetail(Context context, AdSlot adSlot, String eventTag, String eventType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt(ReportText.decode(""), adSlot.getExtraData());
			jsonObject.putOpt(ReportText.decode(""), adSlot.getExtraInfo());
		} catch (JSONException e) {
		}

		new EventModel.Builder()
				.networkType(String.valueOf(NetworkUtils.getType(context)))
				.tag(eventTag).label(eventType)
				.value(adSlot.getAdId()).adExtra(adSlot.getAdExtra())
				.params(jsonObject).send(null);

		if (Logger.isDebug()) {
			Logger.debug(ReportText.decode(""),  ReportText.decode("") + eventTag + ReportText.decode("") + eventType + ReportText.decode("") + adSlot.getAdId());
		}
	}


	/**
	 * Wraps the current time in milliseconds in a nested string; eventType is used as the tag.
	 */
	public static void reportTimestamp(AdSlot adSlot, String eventType) {
		Context context = AppContextHolder.getContext();
		JSONObject extra = new JSONObject();
		JSONObject categoryInfo = new JSONObject();
		try {
			categoryInfo.put(ParamText.decode(""), System.currentTimeMillis());
			extra.put(ParamText.decode(""), categoryInfo.toString());
		} catch (Exception e) {
		}
		sendEvent(context, adSlot, eventType, ParamText.decode(""), extra);
	}

	/**
	 * The message is nested as a JSON object, not a string, and putOpt omits it when null.
	 */
	public static void reportMessage(AdSlot adSlot, String eventTag, String message) {
		JSONObject jsonObject = new JSONObject();
		JSONObject messageJson = new JSONObject();
		try {
			messageJson.putOpt(TypeText.decode(""), message);
			jsonObject.putOpt(TypeText.decode(""), messageJson);
		} catch (JSONException e) {
		}
		sendEvent(AppContextHolder.getContext(), adSlot, eventTag, TypeText.decode(""), jsonObject);
	}

	/**
	 * Sends nothing when the slot or callback is null, or when the callback reports itself
	 * disabled. eventTag is stored in the payload, and eventType is used as the tag.
	 */
	@Keep
	public static void reportAction(String eventTag, AdSlot adSlot, String eventType, EventCallback callback) {
		if (adSlot == null || callback == null) {
			return;
		}
		if (!callback.isEnabled()) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(KeyText.decode(""), eventTag);
			// getData is called twice, so it must return the same non-null value both times to be
			// included.
			if (callback.getData() != null) {
				jsonObject.put(KeyText.decode(""), callback.getData().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Context context = AppContextHolder.getContext();
		sendEvent(context, adSlot, eventType, KeyText.decode(""), jsonObject);
	}

	/**
	 * The timestamp is stored as given, without subtracting it from the current time.
	 */
	public static void reportValue(AdSlot adSlot, String eventName, long timeStamp) {
		Context context = AppContextHolder.getContext();

		JSONObject extra = new JSONObject();
		try {
			extra.put(ValueText.decode(""), timeStamp);
		} catch (Exception e) {
		}
		sendEvent(context, adSlot, eventName, ValueText.decode(""), extra);
	}

	/**
	 * Passes -1 so that reportValueWithExtras leaves out the duration field.
	 */
	public static void reportMapNoTime(AdSlot adSlot, String eventName, Map<String, Object> extras) {
		reportValueWithExtras(adSlot, eventName, -1L, extras);
	}

	public static void reportEmpty(AdSlot adSlot) {
	}
}
