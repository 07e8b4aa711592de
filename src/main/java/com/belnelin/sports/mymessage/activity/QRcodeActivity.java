package com.belnelin.sports.mymessage.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelin.sports.R;
import com.belnelin.sports.home.activity.SportsApplication;

import java.nio.charset.StandardCharsets;

/**
 * 我的二维码：内容为登录账号（手机号），好友扫描后可按手机号找到我
 */
public class QRcodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_qrcode_activity);
		((TextView) findViewById(R.id.tv_title_public_title_info)).setText("我的二维码");
		findViewById(R.id.rl_back_public_title_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String account = SportsApplication.getApplication().getuserName();
		if (account == null) {
			account = SportsApplication.getUserId_2();
		}
		((TextView) findViewById(R.id.tv_name_qrcode)).setText(SportsApplication.nickname + "  " + account);
		boolean[][] m = encode(account.getBytes(StandardCharsets.UTF_8));
		int scale = 8, n = m.length + 8;
		Bitmap bitmap = Bitmap.createBitmap(n * scale, n * scale, Bitmap.Config.RGB_565);
		for (int y = 0; y < n * scale; y++) {
			for (int x = 0; x < n * scale; x++) {
				int r = y / scale - 4, c = x / scale - 4;
				boolean dark = r >= 0 && c >= 0 && r < m.length && c < m.length && m[r][c];
				bitmap.setPixel(x, y, dark ? Color.BLACK : Color.WHITE);
			}
		}
		((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(bitmap);
	}

	/** QR code (versions 1-3, error correction L, byte mode, mask 0) of up to 53 bytes: true = dark module. */
	static boolean[][] encode(byte[] text) {
		int[] dataLen = {19, 34, 55}, ecLen = {7, 10, 15};
		int v = text.length <= 17 ? 1 : text.length <= 32 ? 2 : 3, size = 17 + 4 * v;
		int nd = dataLen[v - 1], ne = ecLen[v - 1];
		// data bits: mode 0100, length, bytes, terminator, then pad bytes
		byte[] data = new byte[nd + ne];
		int bit = 0;
		bit = put(data, bit, 4, 4);
		bit = put(data, bit, text.length, 8);
		for (byte b : text) {
			bit = put(data, bit, b & 0xFF, 8);
		}
		bit = Math.min(bit + 4, nd * 8);
		for (int i = (bit + 7) / 8, p = 0; i < nd; i++, p ^= 1) {
			data[i] = (byte) (p == 0 ? 0xEC : 0x11);
		}
		// Reed-Solomon error correction codewords
		int[] gen = new int[ne];
		gen[ne - 1] = 1;
		for (int i = 0, root = 1; i < ne; i++, root = mul(root, 2)) {
			for (int j = 0; j < ne; j++) {
				gen[j] = mul(gen[j], root) ^ (j + 1 < ne ? gen[j + 1] : 0);
			}
		}
		int[] rem = new int[ne];
		for (int i = 0; i < nd; i++) {
			int f = (data[i] & 0xFF) ^ rem[0];
			System.arraycopy(rem, 1, rem, 0, ne - 1);
			rem[ne - 1] = 0;
			for (int j = 0; j < ne; j++) {
				rem[j] ^= mul(gen[j], f);
			}
		}
		for (int j = 0; j < ne; j++) {
			data[nd + j] = (byte) rem[j];
		}
		// function patterns: timing, finders, alignment, format (L, mask 0) and the dark module
		boolean[][] m = new boolean[size][size], fn = new boolean[size][size];
		for (int i = 0; i < size; i++) {
			set(m, fn, 6, i, i % 2 == 0);
			set(m, fn, i, 6, i % 2 == 0);
		}
		int[][] finders = {{3, 3}, {size - 4, 3}, {3, size - 4}};
		for (int[] f : finders) {
			for (int dy = -4; dy <= 4; dy++) {
				for (int dx = -4; dx <= 4; dx++) {
					int d = Math.max(Math.abs(dx), Math.abs(dy)), x = f[0] + dx, y = f[1] + dy;
					if (x >= 0 && y >= 0 && x < size && y < size) {
						set(m, fn, x, y, d != 2 && d != 4);
					}
				}
			}
		}
		if (v > 1) {
			for (int dy = -2; dy <= 2; dy++) {
				for (int dx = -2; dx <= 2; dx++) {
					set(m, fn, size - 7 + dx, size - 7 + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
				}
			}
		}
		int fmt = 1 << 3, r = fmt;
		for (int i = 0; i < 10; i++) {
			r = (r << 1) ^ ((r >>> 9) * 0x537);
		}
		fmt = (fmt << 10 | r) ^ 0x5412;
		for (int i = 0; i < 15; i++) {
			boolean b = (fmt >>> i & 1) != 0;
			set(m, fn, 8, i < 6 ? i : i < 8 ? i + 1 : size - 15 + i, b);
			set(m, fn, i < 8 ? size - 1 - i : i < 9 ? 7 : 14 - i, 8, b);
		}
		set(m, fn, 8, size - 8, true);
		// data in the zigzag order, masked where (row + column) is even
		int i = 0;
		for (int right = size - 1; right >= 1; right -= 2) {
			if (right == 6) {
				right = 5;
			}
			for (int vert = 0; vert < size; vert++) {
				for (int j = 0; j < 2; j++) {
					int x = right - j, y = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
					if (!fn[y][x]) {
						boolean b = i < data.length * 8 && (data[i >>> 3] >>> (7 - (i & 7)) & 1) != 0;
						m[y][x] = b ^ ((x + y) % 2 == 0);
						i++;
					}
				}
			}
		}
		return m;
	}

	private static int put(byte[] data, int bit, int value, int len) {
		for (int i = len - 1; i >= 0; i--, bit++) {
			data[bit >>> 3] |= (value >>> i & 1) << (7 - (bit & 7));
		}
		return bit;
	}

	private static void set(boolean[][] m, boolean[][] fn, int x, int y, boolean dark) {
		m[y][x] = dark;
		fn[y][x] = true;
	}

	private static int mul(int x, int y) {
		int z = 0;
		for (int i = 7; i >= 0; i--) {
			z = (z << 1) ^ ((z >>> 7) * 0x11D);
			z ^= ((y >>> i) & 1) * x;
		}
		return z;
	}
}
