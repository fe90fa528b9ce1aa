// Stand-in for the device's record and code formats: the one codec of the server and CPAP stand-ins.
package com.nordator.stubs.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

/**
 * Every record and code is the upper-case hex of a fixed little-endian struct whose first byte is its kind.
 * A time is device wall-clock seconds since 1970 (u32), given and returned as yyyy-MM-dd'T'HH:mm:ss; a day is
 * days since 1970 (u16), as MM/dd/yyyy. "x10" fields hold tenths (u16), "%" fields whole percent (u8).
 * <pre>
 * 01 summary       u32 start, u32 end, u32 logged, u16 usage minutes, u16 AHI x10, u16 CAI x10, u8 leak %,
 *                  u16 p90 pressure x10, u16 p95 pressure x10, u8 % time in EP                   25 bytes
 * 02 usage         u32 time, u16 minutes                                                         7 bytes
 * 03 performance   u32 time, u16 pressure x10, u16 leak (L/min) x10                              9 bytes
 * 04 oximetry      u32 time, u8 SpO2 %, u8 pulse                                                 7 bytes
 * 05 DV6 day code  u8 day count (1, 7, 30 or 90), u32 time, u8 days at least the threshold,
 * 07 DV5 smartcode u8 threshold hours x10, u16 average usage minutes per day, u16 AHI x10, u16 CAI x10,
 *                  u16 NRI x10, u8 EPI %, u8 leak %, u16 p90 x10, u16 p95 x10, u8 flow limitation %,
 *                  u8 pressure plateau %, u8 mode (index in MODES), u16 CPAP pressure x10       27 bytes
 * 06 DV6 date code u16 therapy start day, u16 collect day, u16 adherence met day (0: not met),
 *                  u16 days at least the threshold, u16 days                                     11 bytes
 * </pre>
 * Decoding throws IllegalArgumentException on a wrong kind or length.
 */
public class Codec {

	public static final String[] MODES = {"CPAP", "AutoAdjust", "AutoBilevel"};

	/** A night's statistics; the fields of the app's SummaryPostResponse. */
	public static class Summary {
		public boolean error;
		public float ninetyPercentPressure, ninetyFivePercentPressure, ahi, usageSessionMinutes, cai, averagePoorMaskFit, percentTimeInEp;
		public String startDateTime, endDateTime, loggedDateTime;
	}

	/**
	 * A decoded smartcode; the fields of the app's SmartcodeResponse. Encoding reads type, dateReceived,
	 * daysAtLeastXHours, minimumUseThreshold, whileBreathingHours and the measures; decoding also fills
	 * dayCount, percentDaysAtLeastXHours, adherenceScore "P% (N/D)", smartCode and leakTime (the leak %).
	 */
	public static class Smartcode {
		public String adherenceScore, maskLeakPerformance, smartCode, cpapPressure = "0.0", dateReceived, titrationMode = MODES[0];
		public Float leakTime = -1f, nri = 0f, percentTimeInFlowLimitation = 0f, cai = 0f, percentDaysAtLeastXHours = 0f,
				percentilePressure95Th = 0f, percentilePressure90Th = 0f, ahi = 0f, pressurePlateauTime = 0f, epi = 0f,
				percentPoorMaskFit = 0f, whileBreathingHours = 0f, minimumUseThreshold = 0f;
		public int dayCount, daysAtLeastXHours, type;
	}

	/** The fields of the app's DateCodeResponse; the dates are MM/dd/yyyy. */
	public static class DateCode {
		public String adherenceScore, adherenceScoreMetDate, codeCollectDate, smartcode, therapyStartDate;
	}

	public static class Usage {
		public String time;
		public int minutes;
	}

	public static class Performance {
		public String time;
		public float pressure, leak;
	}

	public static class Oximetry {
		public String time;
		public int spo2, pulse;
	}

	public static String encodeSummary(Summary s) {
		return new Out(1, 25).time(s.startDateTime).time(s.endDateTime).time(s.loggedDateTime).u16(Math.round(s.usageSessionMinutes))
				.x10(s.ahi).x10(s.cai).u8(Math.round(s.averagePoorMaskFit)).x10(s.ninetyPercentPressure).x10(s.ninetyFivePercentPressure)
				.u8(Math.round(s.percentTimeInEp)).hex();
	}

	public static Summary decodeSummary(String record) {
		ByteBuffer b = in(record, 1, 25);
		Summary s = new Summary();
		s.startDateTime = time(b);
		s.endDateTime = time(b);
		s.loggedDateTime = time(b);
		s.usageSessionMinutes = u16(b);
		s.ahi = x10(b);
		s.cai = x10(b);
		s.averagePoorMaskFit = u8(b);
		s.ninetyPercentPressure = x10(b);
		s.ninetyFivePercentPressure = x10(b);
		s.percentTimeInEp = u8(b);
		return s;
	}

	public static String encodeUsage(String time, int minutes) {
		return new Out(2, 7).time(time).u16(minutes).hex();
	}

	public static Usage decodeUsage(String record) {
		ByteBuffer b = in(record, 2, 7);
		Usage u = new Usage();
		u.time = time(b);
		u.minutes = u16(b);
		return u;
	}

	public static String encodePerformance(String time, float pressure, float leak) {
		return new Out(3, 9).time(time).x10(pressure).x10(leak).hex();
	}

	public static Performance decodePerformance(String record) {
		ByteBuffer b = in(record, 3, 9);
		Performance p = new Performance();
		p.time = time(b);
		p.pressure = x10(b);
		p.leak = x10(b);
		return p;
	}

	public static String encodeOximetry(String time, int spo2, int pulse) {
		return new Out(4, 7).time(time).u8(spo2).u8(pulse).hex();
	}

	public static Oximetry decodeOximetry(String record) {
		ByteBuffer b = in(record, 4, 7);
		Oximetry o = new Oximetry();
		o.time = time(b);
		o.spo2 = u8(b);
		o.pulse = u8(b);
		return o;
	}

	/** A DV5 smartcode for s.type days (1, 7, 30 or 90). */
	public static String encodeSmartcode(Smartcode s) {
		return smartcode(7, s);
	}

	/** A DV6 day code: the smartcode layout with kind 05; s.type is 1. */
	public static String encodeDv6DayCode(Smartcode s) {
		return smartcode(5, s);
	}

	/** Decodes a DV5 smartcode or a DV6 day code (same layout). */
	public static Smartcode decodeSmartcode(String code) {
		return decodeSmartcode(code, code != null && code.startsWith("05") ? 5 : 7);
	}

	public static Smartcode decodeDv6DayCode(String code) {
		return decodeSmartcode(code, 5);
	}

	public static String encodeDv6DateCode(String therapyStartDate, String codeCollectDate, String adherenceMetDate, int daysMet, int days) {
		return new Out(6, 11).day(therapyStartDate).day(codeCollectDate).day(adherenceMetDate).u16(daysMet).u16(days).hex();
	}

	public static DateCode decodeDv6DateCode(String code) {
		ByteBuffer b = in(code, 6, 11);
		DateCode d = new DateCode();
		d.therapyStartDate = day(b);
		d.codeCollectDate = day(b);
		d.adherenceScoreMetDate = day(b);
		d.adherenceScore = score(u16(b), u16(b));
		d.smartcode = code;
		return d;
	}

	private static String smartcode(int kind, Smartcode s) {
		return new Out(kind, 27).u8(s.type).time(s.dateReceived).u8(s.daysAtLeastXHours).u8(Math.round(s.minimumUseThreshold * 10))
				.u16(Math.round(s.whileBreathingHours * 60)).x10(s.ahi).x10(s.cai).x10(s.nri).u8(Math.round(s.epi))
				.u8(Math.round(s.percentPoorMaskFit)).x10(s.percentilePressure90Th).x10(s.percentilePressure95Th)
				.u8(Math.round(s.percentTimeInFlowLimitation)).u8(Math.round(s.pressurePlateauTime))
				.u8(Arrays.asList(MODES).indexOf(s.titrationMode)).x10(Float.parseFloat(s.cpapPressure)).hex();
	}

	private static Smartcode decodeSmartcode(String code, int kind) {
		ByteBuffer b = in(code, kind, 27);
		Smartcode s = new Smartcode();
		s.type = s.dayCount = u8(b);
		if (!Arrays.asList(1, 7, 30, 90).contains(s.type)) throw new IllegalArgumentException("day count " + s.type);
		s.dateReceived = time(b);
		s.daysAtLeastXHours = u8(b);
		s.minimumUseThreshold = u8(b) / 10f;
		s.whileBreathingHours = u16(b) / 60f;
		s.ahi = x10(b);
		s.cai = x10(b);
		s.nri = x10(b);
		s.epi = (float) u8(b);
		s.leakTime = s.percentPoorMaskFit = (float) u8(b);
		s.percentilePressure90Th = x10(b);
		s.percentilePressure95Th = x10(b);
		s.percentTimeInFlowLimitation = (float) u8(b);
		s.pressurePlateauTime = (float) u8(b);
		s.titrationMode = MODES[u8(b)];
		s.cpapPressure = String.format(Locale.ROOT, "%.1f", x10(b));
		s.percentDaysAtLeastXHours = 100f * s.daysAtLeastXHours / s.type;
		s.adherenceScore = score(s.daysAtLeastXHours, s.type);
		s.smartCode = code;
		return s;
	}

	private static String score(int met, int days) {
		return (days == 0 ? 0 : met * 100 / days) + "% (" + met + "/" + days + ")";
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	private static class Out {
		final ByteBuffer b;

		Out(int kind, int length) {
			b = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
			b.put((byte) kind);
		}

		Out u8(int v) { b.put((byte) v); return this; }
		Out u16(int v) { b.putShort((short) v); return this; }
		Out x10(float v) { return u16(Math.round(v * 10)); }
		Out time(String t) { b.putInt((int) LocalDateTime.parse(t, TIME).toEpochSecond(ZoneOffset.UTC)); return this; }
		Out day(String d) { return u16(d == null || d.isEmpty() ? 0 : (int) LocalDate.parse(d, DAY).toEpochDay()); }

		String hex() {
			StringBuilder s = new StringBuilder();
			for (byte x : b.array()) s.append(String.format("%02X", x & 0xFF));
			return s.toString();
		}
	}

	private static ByteBuffer in(String hex, int kind, int length) {
		if (hex == null || hex.length() != length * 2) throw new IllegalArgumentException("not a kind " + kind + " code: " + hex);
		ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < length; i++) b.put((byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16));
		b.flip();
		if (b.get() != kind) throw new IllegalArgumentException("not a kind " + kind + " code: " + hex);
		return b;
	}

	private static int u8(ByteBuffer b) { return b.get() & 0xFF; }
	private static int u16(ByteBuffer b) { return b.getShort() & 0xFFFF; }
	private static float x10(ByteBuffer b) { return u16(b) / 10f; }
	private static String time(ByteBuffer b) { return LocalDateTime.ofEpochSecond(b.getInt() & 0xFFFFFFFFL, 0, ZoneOffset.UTC).format(TIME); }

	private static String day(ByteBuffer b) {
		int day = u16(b);
		return day == 0 ? null : LocalDate.ofEpochDay(day).format(DAY);
	}
}
