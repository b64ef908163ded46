/*
 * Reverses a byte scramble: the high and low 4-bit halves of each byte are swapped, and the result
 * is XORed with the next KEY character.
 */
package com.qq.reader.crypto;

public class EasyEncrypt{
//高低4位交换后与密钥异或

	public static byte[] Decrypt(byte[] szInput)
	{

		int nInputLen = szInput.length; 
		int nKeyLen = KEY.length();
        byte[] cOutput = new byte[nInputLen] ;

	    for(int i=0,j=0; i<nInputLen; i++)
	    {
	         // j wraps to 0 at the end of KEY, so input of any length keeps cycling through the
	         // key.
	         if (j >= nKeyLen)
	                j = 0;
	                byte cKey = (byte)KEY.charAt(j++); 

	                byte High = (byte)((szInput[i] & 0xf0) >> 4);
	                byte Low =(byte)(szInput[i] & 0x0f);

	                byte cString = (byte)(  (Low&0x0f) << 4 | (High&0x0f)  );

	                cOutput[i] = (byte)(cString^cKey);

	    }


	    return cOutput;
	}

	private static final String KEY = "Q9*11q^REaDer%Bs1&#@[";
}
