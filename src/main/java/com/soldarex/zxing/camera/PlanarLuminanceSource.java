package com.soldarex.zxing.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * This object extends LuminanceSource around an array of luminance data, with
 * the option to crop to a rectangle within the full data.
 */
public final class PlanarLuminanceSource extends LuminanceSource {

	private final byte[] data;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	/**
	 * yuvData is kept, not copied. It is read as one luminance byte per pixel, row-major,
	 * dataWidth bytes per row.
	 */
	public PlanarLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
			int width, int height) {
		super(width, height);

		// Only the right and bottom edges of the crop are checked here.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}

		this.data = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
	}

	public Bitmap toBitmap() {
		final int width = getWidth();
		final int height = getHeight();
		int[] pixels = new int[width * height];
		byte[] yuv = data;

		// Convert the cropped area to an opaque greyscale bitmap.
		int grey;
		// Index of the crop's first pixel; for example, dataWidth 640, top 10 and left 20 give
		// 6420.
		int offset = top * dataWidth + left;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				// Masking turns the signed byte into 0..255.
				grey = yuv[offset + x] & 0xff;
				// Multiplying by 0x010101 copies grey into red, green and blue; for example, grey
				// 0x80 gives 0xFF808080.
				pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
			}
			offset += dataWidth;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();

		// If the caller asks for the entire underlying image, save the copy and
		// give them the original data.
		if (width == dataWidth && height == dataHeight) {
			// The caller gets the shared array itself, so writing to it changes this source.
			return data;
		}

		int area = width * height;
		byte[] matrix = new byte[area];
		int inputOffset = top * dataWidth + left;

		// If the width matches the full width of the underlying data, perform a
		// single copy.
		if (width == dataWidth) {
			// Rows are contiguous when width equals dataWidth, so one copy of width*height bytes
			// starting at inputOffset covers the crop.
			System.arraycopy(data, inputOffset, matrix, 0, area);
			return matrix;
		}

		// Otherwise copy one cropped row at a time.
		byte[] yuv = data;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
			inputOffset += dataWidth;
		}
		return matrix;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A null or short buffer is replaced. A longer one is reused, and its bytes past width are
		// left untouched.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		int offset = (top + y) * dataWidth + left;
		System.arraycopy(data, offset, row, 0, width);
		return row;
	}

	@Override
	public boolean isCropSupported() {
		return true;
	}

}
