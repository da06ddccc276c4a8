/*
 * Finds a ZIP archive's end of central directory record by scanning backwards from the end of the
 * file, then returns the archive comment stored after that record. readComment opens the path
 * read-only, hands the file to read, and always closes it, so any I/O failure becomes a null
 * result. read looks for the signature bytes produced by the ZipInt constant, then uses ZipShort
 * to decode the little-endian comment length at a fixed offset from the record start. The nested
 * ZipShort and ZipInt types convert between Java integers and ZIP little-endian byte order.
 */
package com.sdk.game.helper;

import com.sdk.game.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ZipCommentHelper {
    /**
     * Offset of the "comment length" entry in the zip end of central directory
     * record.
     */
    private static final int RELATIVE_COMMENT_LENGTH_OFFSET = 20;

    /** Zip File end of Central Directory Signature */
    protected static final ZipInt END_OF_CENTRAL_DIRECTORY_SIGNATURE = new ZipInt(0x06054B50);

    /**
     * Write a little endian short to a stream
     * 
     * @param value The short to write
     * @param outputStream The stream to write the short to
     * @throws IOException On I/O error
     */
    private static void writeShort(int value, DataOutput outputStream) throws IOException {
        // Only two bytes are allocated, so just the low 16 bits of value are kept; e.g. 0x1234 is
        // written as 0x34 then 0x12.
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort((short) value);
        byte[] out = buf.array();

        outputStream.write(out);
    }

    /**
     * Read a signed little endian 16-bit short from the specified stream.
     * 
     * @return the short
     * @throws IOException if an I/O error occurs while reading the short
     */
    private static short readShort(DataInput inputStream) throws IOException {
        byte[] in = new byte[2];
        inputStream.readFully(in);
        // getShort is signed, so the bytes 0xFF 0xFF give -1 rather than 65535.
        return ByteBuffer.wrap(in).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    /**
     * Read the comment section of this zip file.
     * 
     * @return a byte array containing the comment, or null if there is none or reading fails
     */
    public static byte[] readComment(String file_path) {

        RandomAccessFile random = null;

        try {
            // The finally block closes random even when read returns early; a missing file or a
            // read error is printed and falls through to return null.
            random = new RandomAccessFile(file_path, "r");

            return read(random);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(random);
        }

        return null;
    }

    private static byte[] read(RandomAccessFile random) throws IOException {
        if (random.length() < 4) {
            return null; // File is not big enough to contain the end record
        }

        // The search starts at the last position where a four-byte signature can still fit in the
        // file.
        long soughtPosition = random.length() - 4;

        random.seek(soughtPosition);
        boolean found = false;

        byte[] ENDLocatorSig = END_OF_CENTRAL_DIRECTORY_SIGNATURE.getBytes();

        // scan backwards from the end of the file for the end of central directory signature
        int currRead = random.read();
        // Each pass reads four bytes at soughtPosition and compares them with the signature in
        // order; on a mismatch the window moves back one byte, so the match nearest the end of the
        // file is the one used.
        while (currRead != -1 && soughtPosition > 0) {

            // The & 0xff and byte cast keep each read as a raw byte, so it can be compared with
            // the signed bytes in the signature array.
            byte sigB = (byte) (random.read() & 0xff);
            byte sigC = (byte) (random.read() & 0xff);
            byte sigD = (byte) (random.read() & 0xff);

            if ((byte) (currRead & 0xff) == ENDLocatorSig[0] && sigB == ENDLocatorSig[1] && sigC == ENDLocatorSig[2]
                    && sigD == ENDLocatorSig[3]) {

                found = true;
                break;
            }

            soughtPosition--;
            random.seek(soughtPosition);
            currRead = random.read();
        }

        if (found) {
            // still need to get the length of the comment
            random.seek(soughtPosition + RELATIVE_COMMENT_LENGTH_OFFSET);
            byte[] commLengthBytes = new byte[2];
            random.readFully(commLengthBytes);
            // Decoded as an unsigned little-endian value, so lengths from 0 to 65535 are possible;
            // e.g. the bytes 0x10 0x00 give 16.
            ZipShort commentLength = new ZipShort(commLengthBytes);
            // A zero-length comment is reported as null, the same result as when no record is
            // found.
            if (commentLength.getValue() == 0) {
                return null;
            }

            // read the comment bytes
            byte[] comment = new byte[commentLength.getValue()];

            random.read(comment);

            return comment;
        }

        return null;
    }

    /**
     * Utility class that represents a two byte integer with conversion rules for the little endian byte
     * order of ZIP files.
     * 
     */
    private static final class ZipShort implements Cloneable {
        /**
         * Holds an unsigned value in 0..65535 when built from bytes; the int constructor stores
         * whatever it is given.
         */
        private int mValue;

        /**
         * Create instance from a number.
         * 
         * @param value the int to store as a ZipShort
         */
        public ZipShort(int value) {
            mValue = value;
        }

        /**
         * Create instance from bytes.
         * 
         * @param bytes the bytes to store as a ZipShort
         */
        public ZipShort(byte[] bytes) {
            this(bytes, 0);
        }

        public ZipShort(byte[] bytes, int offset) {
            // Each value is masked after the shift so the sign extension of a negative byte is
            // dropped; e.g. {0x34, 0x12} gives 0x1200 + 0x34 = 0x1234.
            mValue = (bytes[offset + 1] << 8) & 0xFF00;
            mValue += (bytes[offset] & 0xFF);
        }

        /**
         * Get value as two bytes in little endian byte order.
         * 
         * @return the value as a two byte array in little endian byte order
         */
        public byte[] getBytes() {
            // Only the low 16 bits survive; any higher bits of mValue are discarded.
            byte[] result = new byte[2];
            result[0] = (byte) (mValue & 0xFF);
            result[1] = (byte) ((mValue & 0xFF00) >> 8);
            return result;
        }

        /**
         * Get value as Java int.
         * 
         * @return value as a Java int
         */
        public int getValue() {
            return mValue;
        }

        @Override
        public boolean equals(Object o) {
            return o != null && (o instanceof ZipShort) && mValue == ((ZipShort) o).getValue();
        }

        @Override
        public int hashCode() {
            return mValue;
        }
    }

    /**
     * Utility class that represents a four byte integer with conversion rules for the little endian byte
     * order of ZIP files.
     * 
     */
    private static final class ZipInt implements Cloneable {
        /**
         * A long is used so the full unsigned 32-bit range fits without turning negative.
         */
        private long mValue;

        /**
         * Create instance from a number.
         * 
         * @param value the int to store as a ZipInt
         */
        public ZipInt(long value) {
            mValue = value;
        }

        /**
         * Create instance from bytes.
         * 
         * @param bytes the bytes to store as a ZipInt
         */
        public ZipInt(byte[] bytes) {
            this(bytes, 0);
        }

        public ZipInt(byte[] bytes, int offset) {
            // Each byte is shifted into place and masked with a long mask, which drops sign
            // extension; e.g. the bytes {0x78, 0x56, 0x34, 0x12} give 0x12345678.
            mValue = (bytes[offset + 3] << 24) & 0xFF000000L;
            mValue += (bytes[offset + 2] << 16) & 0xFF0000L;
            mValue += (bytes[offset + 1] << 8) & 0xFF00L;
            mValue += (bytes[offset] & 0xFF);
        }

        /**
         * Get value as four bytes in little endian byte order.
         * 
         * @return value as four bytes in little endian order
         */
        public byte[] getBytes() {
            // The low byte is written first, which is how the signature constant becomes the byte
            // sequence that read compares against.
            byte[] result = new byte[4];
            result[0] = (byte) (mValue & 0xFF);
            result[1] = (byte) ((mValue & 0xFF00) >> 8);
            result[2] = (byte) ((mValue & 0xFF0000) >> 16);
            result[3] = (byte) ((mValue & 0xFF000000L) >> 24);
            return result;
        }

        /**
         * Get value as Java long.
         * 
         * @return value as a Java long
         */
        public long getValue() {
            return mValue;
        }

        @Override
        public boolean equals(Object o) {
            return o != null && (o instanceof ZipInt) && mValue == ((ZipInt) o).getValue();
        }

        @Override
        public int hashCode() {
            // Truncates to the low 32 bits; equal values still give equal hashes, which keeps
            // hashCode consistent with equals.
            return (int) mValue;
        }
    }
}
