/*
 * Reads little-endian numbers and fixed-width strings from a byte array through one cursor,
 * `m_ipos`, which each getter moves forward by the bytes it uses, so fields must be read in the
 * order they are laid out. Shorts and ints are built low byte first, and floats reinterpret four
 * such bytes as IEEE bits. Fixed-width text is decoded as GB2312 up to the first zero byte, but
 * the cursor still skips the full width. Callers must make sure enough bytes remain, because a
 * read past the end throws ArrayIndexOutOfBoundsException.
 */
package com.fenvalio.maps.offline.DownLoaded;

import java.io.UnsupportedEncodingException;

public class ByteArrayParse
{
    byte[] m_data;
    int    m_ipos;

    public ByteArrayParse(byte[] arr)
    {
        m_data = arr;
        m_ipos = 0;
    }

    public short GetShort()
    {
        // Bytes 0x34, 0x12 give 0x34 + 0x12 * 256 = 0x1234; sums above 32767 come out negative
        // after the short cast.
        short value = (short) ((m_data[m_ipos] & 0x00ff) + (m_data[m_ipos + 1] & 0x00ff) * 256);
        m_ipos += 2;
        return value;

    }

    public byte GetByte()
    {
        m_ipos += 1;
        return m_data[m_ipos - 1];
    }

    public void GetByte(byte[] bytes, int iLen)
    {
        for (int i = 0; i < iLen; i++)
        {
            bytes[i] = m_data[m_ipos++];
        }

    }

    public int Getint()
    {
        int value = m_data[m_ipos++] & 0x000000ff;
        value += (m_data[m_ipos++] & 0x000000ff) << 8;
        value += (m_data[m_ipos++] & 0x000000ff) << 16;
        value += (m_data[m_ipos++] & 0x000000ff) << 24;
        return value;
    }

    public float GetFloat()
    {
        int value = 0;
        value = (m_data[m_ipos + 3] & 0x000000ff) << 24;
        value += ((m_data[m_ipos + 2] & 0x000000ff) << 16);
        value += ((m_data[m_ipos + 1] & 0x000000ff) << 8);
        value += (m_data[m_ipos + 0] & 0x000000ff);

        m_ipos += 4;
        return Float.intBitsToFloat(value);

    }

    public String GetString(int len)
    {
        int ilen = GetStringLen(m_data, len);
        String string = null;
        try
        {
            string = new String(m_data, m_ipos, ilen, "gb2312");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // The cursor moves by the full field width, not by the decoded length: an 8-byte field
        // holding seven letters and a zero byte decodes 7 bytes and advances 8.
        m_ipos += len;
        return string;
    }

    private int GetStringLen(byte[] data, int maxlen)
    {
        int ilen = 0;
        // Counts from the cursor until a zero byte or until maxlen bytes have been counted; a
        // 32-byte field with no zero yields 32.
        for (int i = 0; i < m_data.length; i++)
        {
            if (m_data[m_ipos + i] == '\0')
            {
                return ilen;
            }
            ilen++;
            if (ilen >= maxlen)
            {
                return maxlen;
            }
        }
        return ilen;
    }

    public String GetUnicodeString(int len)
    {
        // `len` counts bytes, so only the first len/2 slots get a UTF-16 unit; the zero chars left
        // in the other slots are removed by trim(), along with padding.
        char[] c = new char[len];
        int i = 0, iPos = 0;

        while (i < len)
        {
            c[iPos] = (char) GetShort();
            i += 2;
            iPos++;
        }

        return String.copyValueOf(c).trim();
    }

}
