/*
 * Loads a firmware image, appends a CRC byte (the XOR of all image bytes) and serves the result in
 * blocks. getNumberOfBlocks and getBlock both read the block size, so set it before calling
 * either.
 */
package com.veltebex.doormasterupgradelibrary.upgradeutil.data;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** A firmware image, with its CRC byte (XOR of all bytes) appended, cut into blocks and each block into 20-byte chunks. */
public class File {
    public static final int CHUNK_SIZE = 20;
    private final byte[] bytes;
    private int fileBlockSize = 240;

    private File(byte[] image) {
        bytes = Arrays.copyOf(image, image.length + 1);
        byte crc = 0;
        for (byte b : image) crc ^= b;
        bytes[image.length] = crc;
    }

    public static File getByFileName(String fileName) throws FileNotFoundException {
        try (InputStream in = new FileInputStream(fileName)) {
            return new File(in.readAllBytes());
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new FileNotFoundException(fileName + ": " + e.getMessage());
        }
    }

    public void setFileBlockSize(int fileBlockSize) {
        this.fileBlockSize = fileBlockSize;
    }

    public int getNumberOfBlocks() {
        // Ceiling division over the image plus its CRC byte, so fileBlockSize must be above zero:
        // a 500-byte image gives 501 bytes, which is 3 blocks of 240, 240 and 21 bytes, with the
        // last one short.
        return (bytes.length + fileBlockSize - 1) / fileBlockSize;
    }

    public byte[] getBlock(int index) {
        return Arrays.copyOfRange(bytes, index * fileBlockSize, Math.min(bytes.length, (index + 1) * fileBlockSize));
    }

    public int getNumberOfBytes() {
        return bytes.length;
    }
}
