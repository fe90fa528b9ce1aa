// Stand-in for the CPAP device: advertises, bonds with its PIN and answers the app's commands over BLE GATT and RFCOMM (or its busy reply).
package com.nordator.stubs.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.nordator.stubs.server.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device behind Robolectric's Bluetooth shadows (hooked in by CpapDeviceShadows): it advertises the
 * CPAP service with the name "DV6- <serial>" and manufacturer data, bonds when the phone gives its PIN (the
 * serial) and unbonds when the phone removes the bond, serves one write and one notify characteristic (with its
 * CCCD) and RFCOMM channel 2. Each command ends with '\r' and gets one reply ending with '\r', on either
 * transport; notifications go in 20-byte packets. Its records are the Codec encodings of the sessions and
 * oximetry readings the run gives it, per type Us (summary), Uo (oximetry), Ul (performance) and Uu (usage);
 * the newest ones are unread until acknowledged. To the commands a run names busy it answers "WF", its busy reply.
 */
public class CpapDevice {

	static final UUID SERVICE = UUID.fromString("DD84F19E-C9D1-0AB7-A443-E6C39711E29A");
	static final UUID WRITE = UUID.fromString("DD84F19F-C9D1-0AB7-A443-E6C39711E29A"), NOTIFY = UUID.fromString("DD84F1A0-C9D1-0AB7-A443-E6C39711E29A"),
			CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** MODE: the therapy mode answered to "Mo", an index in Codec.MODES (AutoAdjust); THRESHOLD_HOURS: the use a day counted as met. */
	static final int RFCOMM_CHANNEL = 2, MAX_RECORDS = 1000, PACKET = 20, MODE = 1;
	static final float THRESHOLD_HOURS = 4;
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	public final String serial;
	public final BluetoothDevice device;
	/** Every command received, in order; tests may read it while the device's threads append to it. */
	public final List<String> log = new CopyOnWriteArrayList<>();
	/** Settings by command: "Hu" answers the value, "Hu=4" sets it and answers the new value. */
	public final Map<String, String> settings = new HashMap<>();
	/** The commands the device is busy with: it answers them "WF", its busy reply. */
	public final Set<String> busy = Collections.synchronizedSet(new HashSet<String>());
	/** Advertised as manufacturer specific data of company 0xFFFF; null for a firmware that advertises none. */
	public byte[] manufacturerData = {1, 0};

	private final Map<String, List<String>> records = new HashMap<>();
	private final Map<String, Integer> unread = new HashMap<>();
	private final List<Codec.Summary> sessions = new ArrayList<>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
	private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
			BluetoothGattCharacteristic.PERMISSION_READ);
	private final StringBuilder bleInput = new StringBuilder();
	private BluetoothGatt gatt;
	private int links;

	/** The device, switched on near the phone; it has no sessions yet. */
	public CpapDevice(String serial) {
		this.serial = serial;
		int id = serial.hashCode();
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("00:1A:7D:%02X:%02X:%02X", id >> 16 & 0xFF, id >> 8 & 0xFF, id & 0xFF));
		shadowOf(device).setName("DV6- " + serial);
		((CpapDeviceShadows.Device) Shadow.extract(device)).cpap = this;
		shadowOf(device).setGattConnectionInterceptor(this::connectRequested);
		for (String type : new String[]{"Us", "Uo", "Ul", "Uu"}) {
			records.put(type, new ArrayList<String>());
			unread.put(type, 0);
		}
		service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
	}

	/** A therapy session ended: its summary, usage and performance records are written, unread. */
	public synchronized CpapDevice session(Codec.Summary night) {
		sessions.add(night);
		write("Us", Codec.encodeSummary(night));
		write("Uu", Codec.encodeUsage(night.endDateTime, Math.round(night.usageSessionMinutes)));
		write("Ul", Codec.encodePerformance(night.endDateTime, night.ninetyPercentPressure, night.averagePoorMaskFit));
		return this;
	}

	/** The oximeter took a reading: an oximetry record is written, unread. */
	public synchronized CpapDevice oximetry(String time, int spo2, int pulse) {
		write("Uo", Codec.encodeOximetry(time, spo2, pulse));
		return this;
	}

	/** Starts advertising (the phone's Bluetooth must be on): flags, the CPAP service, the name and the manufacturer data, if any. */
	public CpapDevice advertise() {
		ByteBuffer ad = ByteBuffer.allocate(62).order(ByteOrder.LITTLE_ENDIAN);
		ad.put(new byte[]{2, 0x01, 0x06, 17, 0x07}).putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
		byte[] name = device.getName().getBytes(US_ASCII);
		ad.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
		if (manufacturerData != null) {
			ad.put((byte) (manufacturerData.length + 3)).put((byte) 0xFF).putShort((short) 0xFFFF).put(manufacturerData);
		}
		ScanRecord record = ScanRecord.parseFromBytes(Arrays.copyOf(ad.array(), ad.position()));
		shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
				.addScanResult(new ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos()));
		return this;
	}

	/** Bonded with the phone, as after pairing in its Bluetooth settings. */
	public CpapDevice bond() {
		bonded(true);
		return this;
	}

	/** Sets the device's bond state and the phone's bonded devices to match. */
	private void bonded(boolean bonded) {
		shadowOf(device).setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> devices = new HashSet<>(adapter.getBondedDevices());
		if (bonded) devices.add(device); else devices.remove(device);
		shadowOf(adapter).setBondedDevices(devices);
	}

	/** Back in range: connects to the phone's pending (auto-connect) GATT link. */
	public void reconnect() {
		final BluetoothGatt link = gatt;
		main.post(() -> {
			if (!shadowOf(link).isClosed()) shadowOf(link).notifyConnection(device.getAddress());
		});
	}

	/** The phone drops the bond: it forgets the device and says so. */
	boolean unbondRequested() {
		bonded(false);
		broadcast(bondState(BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED));
		return true;
	}

	/** The phone asks to bond: the device asks for its PIN. */
	boolean bondRequested() {
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDING);
		broadcast(bondState(BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE));
		broadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
				.putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN));
		return true;
	}

	/** The phone gives the PIN: the serial bonds, anything else fails as an authentication failure. */
	void pinEntered(byte[] pin) {
		boolean right = Arrays.equals(pin, serial.getBytes(US_ASCII));
		Intent state = bondState(right ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDING);
		if (right) {
			bond();
		} else {
			shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
			state.putExtra("android.bluetooth.device.extra.REASON", 1);
		}
		broadcast(state);
	}

	private Intent bondState(int state, int previous) {
		return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, state).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous);
	}

	private static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	/** The phone opened a GATT link: the device, in range, connects a moment later with its service. */
	private void connectRequested(BluetoothGatt link) {
		gatt = link;
		shadowOf(link).addDiscoverableService(service);
		shadowOf(link).allowCharacteristicNotification(notify);
		reconnect();
	}

	/** The phone wrote to a characteristic: each whole command is answered by notification; "BT=u1" then disconnects. */
	synchronized void written(final BluetoothGatt link, BluetoothGattCharacteristic characteristic) {
		if (!WRITE.equals(characteristic.getUuid())) return;
		bleInput.append(new String(characteristic.getValue(), US_ASCII));
		for (int end; (end = bleInput.indexOf("\r")) >= 0; bleInput.delete(0, end + 1)) {
			final String command = bleInput.substring(0, end), reply = answer(command) + "\r";
			main.post(() -> notify(link, reply.getBytes(US_ASCII)));
			if (command.equals("BT=u1")) main.post(() -> shadowOf(link).notifyDisconnection(device.getAddress()));
		}
	}

	/** Notifies in packets, once the phone has enabled notifications in the CCCD. */
	private void notify(BluetoothGatt link, byte[] reply) {
		if (shadowOf(link).isClosed() || !Arrays.equals(notify.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
		for (int i = 0; i < reply.length; i += PACKET) {
			byte[] packet = Arrays.copyOfRange(reply, i, Math.min(reply.length, i + PACKET));
			notify.setValue(packet);
			shadowOf(link).getGattCallback().onCharacteristicChanged(link, notify, packet);
		}
	}

	/** The phone opened an RFCOMM socket: on channel 2 the device answers each command line, elsewhere it does not connect. */
	void serve(final BluetoothSocket socket, int channel) {
		if (channel != RFCOMM_CHANNEL) {
			shadowOf(socket).setConnectException(new IOException("no service on channel " + channel));
			return;
		}
		links(1);
		Thread link = new Thread(() -> {
			InputStream in = shadowOf(socket).getOutputStreamSink();
			OutputStream out = shadowOf(socket).getInputStreamFeeder();
			StringBuilder command = new StringBuilder();
			try {
				while (!socket.isConnected()) {
					Thread.sleep(2);
				}
				// polled, as a pipe's reader otherwise waits up to a second for what the phone writes without a flush
				while (socket.isConnected()) {
					int c = in.available() == 0 ? -1 : in.read();
					if (c == -1) {
						Thread.sleep(2);
					} else if (c != '\r') {
						command.append((char) c);
					} else {
						out.write((answer(command.toString()) + "\r").getBytes(US_ASCII));
						out.flush();
						command.setLength(0);
					}
				}
			} catch (IOException | InterruptedException closed) {
				// the phone closed the link
			}
			links(-1);
		}, "CPAP RFCOMM");
		link.setDaemon(true);
		link.start();
	}

	/** The RFCOMM links the phone opened and has not closed yet. */
	public synchronized int links() {
		return links;
	}

	private synchronized void links(int change) {
		links += change;
	}

	/** The command language; "wf" for whatever the device does not know. */
	synchronized String answer(String command) {
		log.add(command);
		if (busy.contains(command)) return "WF";
		String[] name = command.split("=", 2);
		List<String> written = records.get(name[0]);
		try {
			if (written != null && name.length == 1) return String.valueOf(written.size());
			if (written != null) {
				String arg = name[1];
				if (arg.equals("n")) return String.valueOf(unread.get(name[0]));
				if (arg.startsWith("nd")) {
					unread.put(name[0], Math.max(0, unread.get(name[0]) - Integer.parseInt(arg.substring(2))));
					return "OK";
				}
				if (arg.startsWith("g")) {
					int i = Integer.parseInt(arg.substring(1));
					return i >= 0 && i < written.size() ? written.get(i) : "wf";
				}
				if (arg.equals("h")) return header();
				if (arg.equals("c")) {
					written.clear();
					unread.put(name[0], 0);
					return "OK";
				}
				if (arg.equals("u") && name[0].equals("Us") && !written.isEmpty()) return written.get(written.size() - 1);
				return "wf";
			}
		} catch (NumberFormatException e) {
			return "wf";
		}
		switch (command) {
			case "Sn": return serial;
			case "Mi": return "0";
			case "Mo": return String.valueOf(MODE);
			case "SC": return sessions.isEmpty() ? "wf" : smartcodes();
			case "BT=u1": return "OK";
		}
		if (!settings.containsKey(name[0])) return "wf";
		if (name.length == 2) settings.put(name[0], name[1]);
		return settings.get(name[0]);
	}

	private void write(String type, String record) {
		records.get(type).add(record);
		unread.put(type, unread.get(type) + 1);
	}

	/** The log header: 23 bytes as hex, 13-16 the capacity, 18-21 the index of the first record, 22 whether it rolled over (never). */
	private static String header() {
		ByteBuffer header = ByteBuffer.allocate(23).order(ByteOrder.LITTLE_ENDIAN).putInt(13, MAX_RECORDS);
		StringBuilder hex = new StringBuilder();
		for (byte b : header.array()) hex.append(String.format("%02X", b & 0xFF));
		return hex.toString();
	}

	/**
	 * "day,7-day,30-day,90-day,compliance,date,average usage": the DV6 day codes of those windows, then over all
	 * days since the first session the percent of days at the threshold, the date code and the minutes a day.
	 */
	private String smartcodes() {
		Codec.Summary last = sessions.get(sessions.size() - 1);
		StringBuilder csv = new StringBuilder();
		for (int days : new int[]{1, 7, 30, 90}) {
			csv.append(Codec.encodeDv6DayCode(window(days, last))).append(',');
		}
		LocalDate first = day(sessions.get(0).startDateTime), lastDay = day(last.endDateTime);
		int days = (int) (lastDay.toEpochDay() - first.toEpochDay()) + 1;
		Codec.Smartcode all = window(days, last);
		return csv.append(all.daysAtLeastXHours * 100 / days).append(',')
				.append(Codec.encodeDv6DateCode(first.format(DAY), lastDay.format(DAY), null, all.daysAtLeastXHours, days)).append(',')
				.append(Math.round(all.whileBreathingHours * 60)).toString();
	}

	/** The sessions that ended in the window of days up to the last one: days at the threshold, hours a day, AHI a session. */
	private Codec.Smartcode window(int days, Codec.Summary last) {
		Codec.Smartcode code = new Codec.Smartcode();
		code.type = days;
		code.dateReceived = last.endDateTime;
		code.minimumUseThreshold = THRESHOLD_HOURS;
		LocalDate after = day(last.endDateTime).minusDays(days);
		int n = 0;
		float ahi = 0;
		for (Codec.Summary s : sessions) {
			if (!day(s.endDateTime).isAfter(after)) continue;
			code.daysAtLeastXHours += s.usageSessionMinutes >= THRESHOLD_HOURS * 60 ? 1 : 0;
			code.whileBreathingHours += s.usageSessionMinutes / 60 / days;
			ahi += s.ahi;
			n++;
		}
		code.ahi = ahi / n;
		return code;
	}

	private static LocalDate day(String time) {
		return LocalDateTime.parse(time).toLocalDate();
	}
}
