/*
 * Static helpers convert between hex strings, byte arrays and integers, and compute check values
 * over byte arrays. hexStringToBytes relies on charToByte to turn each hex digit into a nibble,
 * and byte2hex renders bytes back as hex in either order. getByteFromInt packs an int low byte
 * first, getXor and CRC16_X25 produce checksums, and get1InBinaryStringFromHexString lists the
 * 1-based positions of set bits. No state is shared.
 */
package com.example.veltebex_bluetooth_uniapp_plug_in;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class DMByteUtils {

	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase(Locale.getDefault());
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// Each pair of characters forms one byte with the first as the high nibble, so "1A"
			// gives 1 << 4 | 10 = 0x1A; an odd trailing character is never read.
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * When big is true, b[0] comes first; when false, the array is walked from its end, so {0x01,
	 * 0x0A} gives "010A" or "0A01". An empty array gives "".
	 */
	public static final String byte2hex(byte[] b, boolean big) {
		if (b == null) {
			throw new IllegalArgumentException(
					"Argument b ( byte array ) is null! ");
		}
		String hs = "";
		String stmp = "";
		if (big) {
			for (int n = 0; n < b.length; n++) {
				// Masking with 0xFF keeps negative bytes in 0..255, so -1 becomes "ff" rather than
				// a sign-extended value; single digits get a leading zero.
				stmp = Integer.toHexString(b[n] & 0xFF);
				if (stmp.length() == 1) {
					hs = hs + "0" + stmp;
				} else {
					hs = hs + stmp;
				}
			}
		} else {
			for (int n = b.length - 1; n >= 0; n--) {
				stmp = Integer.toHexString(b[n] & 0xFF);
				if (stmp.length() == 1) {
					hs = hs + "0" + stmp;
				} else {
					hs = hs + stmp;
				}
			}
		}
		return hs.toUpperCase();
	}

	public static byte[] getXor(byte[] data) {
		// The result starts from data[0], so an empty array throws; it is always a one-element
		// array.
		byte xor[] = { data[0] };
		for (int i = 1; i < data.length; i++) {
			xor[0] = (byte) (xor[0] ^ data[i]);
		}
		return xor;
	}
	
	/**
	 * 将int数值转换为占len个字节的byte数组，本方法适用于(低位在前，高位在后)的顺序
	 */
	public static byte[] getByteFromInt(int n, int len) {
		if (len == 0) {
			return null;
		}
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			// Low byte first: n = 0x1234 with len = 2 gives {0x34, 0x12}.
			result[i] = (byte) ((n >> (i * 8)) & 0xFF);
		}

		return result;
	}
	
	public static ArrayList<Integer> get1InBinaryStringFromHexString(
			String DoorStateToHEX) {

		String binarys = "";
		ArrayList<Integer> arrlist = new ArrayList<Integer>();

		if (null == DoorStateToHEX || "".equals(DoorStateToHEX)) {
			return arrlist;
		}
		try {
			for (int j = 0; j < DoorStateToHEX.length(); j++) {// 从DoorStateToHEX串中从索引0到最后逐个读取字母
				String num = DoorStateToHEX.substring(j, j + 1);// 每次读取一个字母
				int n = Integer.parseInt(num, 16);// 将16进制的字母转换成10进制
				String binaryStr = Integer.toBinaryString(n);// 将10进制转化成2进制
				String head = "0000";
				binaryStr = head + binaryStr;
				int length = binaryStr.length();
				// Keeping the last four characters pads each digit to exactly four bits, so "5"
				// becomes "0101".
				binaryStr = binaryStr.substring(length - 4);
				binarys = binarys + binaryStr;
			}

			Log.e("bensontest", "解析到的楼层：" + binarys);

			int m = 1;
			// The scan starts at the last bit, so position 1 is the lowest bit of the last hex
			// digit: "05" gives "00000101" and the list [1, 3].
			for (int i = binarys.length() - 1; i >= 0; i--) {

				if ("1".equals(binarys.substring(i, i + 1))) {
					arrlist.add(m);
				}
				m += 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrlist;
	}
	
	private static byte charToByte(char c) {
		// Only uppercase digits are found here, which is why hexStringToBytes uppercases its input
		// first.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Reflected CRC-16/X-25: starts at 0xFFFF, shifts right using polynomial 0x8408 and is
	 * inverted at the end; the result sits in the low 16 bits.
	 */
	public static int CRC16_X25(byte[] data) {
		int crc = 0xFFFF;
		int polynomial = 0x8408;

		for (byte b : data) {
			crc ^= (b & 0xFF);
			for (int i = 0; i < 8; i++) {
				if ((crc & 0x01) != 0) {
					crc = (crc >> 1) ^ polynomial;
				} else {
					crc = (crc >> 1);
				}
			}
		}
		crc ^= 0xFFFF;

		return crc;
	}
}
