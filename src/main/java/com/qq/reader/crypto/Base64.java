/*
 * Encodes bytes as Base64 text over the alphabet in charSet, which the static block copies into
 * encodeData for lookup, and decodes such text back. The encoder moves through 3-byte groups one
 * byte at a time and pads a final partial group. The decoder maps characters with charSet.indexOf
 * into an array sized from the text length.
 */
package com.qq.reader.crypto;

public class Base64 {
	static String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static byte[] encodeData;
	
	static {
		encodeData = new byte[64];
		
		for(int i=0;i<64;i++)
			encodeData[i] = (byte)charSet.charAt(i);
	}

	private Base64() {
		
	}
	/***********************************************************************
	 * 参数说明：       §1     in  - 源数据  
	 *                              
	 * 返回值说明：     §1    String - 编码后的数据  
	 * 
	 * 功能说明：   将数据进行Base64编码                                                    
	**********************************************************************/
	public static String encode( String in )
	{
		return encode(in.getBytes());
	}

	public static String encode( byte[] in )
	{
		return encode(in,0,in.length);
	}
	public static String encode( byte[] in , int beginIndex,int len)
	{
		byte[] out = new byte[(len+2)/3*4+len/72];	// 设定输出流大小（按规则，每3个输入字节需输出4个字节，而且每72个
							// 字节需要换行，因此换行符的长度也要算进来）
		int 	i 		= beginIndex;
		int		iRemainder = 0;
		int		iLen	= 0;
		int     iOut	= 0;
		int		iBase64	= 0;
		
		// iBase64 tracks the position in the current 3-byte group, and iRemainder holds the
		// previous byte, whose low bits start the next character. The masks keep only the wanted
		// bits, so a negative byte's sign extension never leaks into an index.
		while( i < beginIndex+len )
		{
			int iIn = in[i];

			switch( ++iBase64 )
			{
				case 1:
					out[iOut++] =  encodeData[(iIn>>2) & 63 ];
					break;

				case 2:
					out[iOut++] =  encodeData[((iIn>>4) & 15 | (iRemainder << 4) & 48 )];
					break;

				case 3:
					out[iOut++] =  encodeData[((iIn>>6) & 3 | (iRemainder <<2 ) & 60 )];
					out[iOut++] =  encodeData[iIn & 63];
					iBase64 = 0;
					break;
			}
			iRemainder = iIn;
			// 如果输出了72个字节，则需要换行
			if( ++iLen >= 72 )
			{
				out[iOut++] = 0xa;
				iLen = 0;
			}
			i++;
		}

		// One leftover byte gives two characters plus "==", and two leftover bytes give three plus
		// "=". For example, 5 input bytes give 4 + 4 = 8 characters, matching the allocated
		// (5+2)/3*4 = 8.
		switch( iBase64 )
		{
			case 1:
				out[iOut++] =  encodeData[((iRemainder << 4) & 48)];
				out[iOut++] =  '=';
				out[iOut++] =  '=';
				break;

			case 2:
				out[iOut++] =  encodeData[((iRemainder <<2 ) & 60)];
				out[iOut++] =  '=';
				break;
		}

		return new String(out);
	}

	/***********************************************************************
	 * 参数说明：       §1     data   -- 源数据   
	 *                  
	 * 返回值说明：   §1    byte[] -- 解码后的数据
	 * 
	 * 功能说明：   对Base64编码的数据进行解码                                
	**********************************************************************/
	public static byte[] decode( String data )
	{
		int len = 0;
		
		if( data.endsWith("=") ) 
		  len ++;
		if(data.endsWith("==")) 
		  len ++;
		// Every 4 characters give 3 bytes, less one per trailing '='. For example, 8 characters
		// ending in one '=' give 11/4*3 - 1 = 5.
		len = ( data.length() + 3 )/4*3 - len;
		
		byte[] out = new byte[ len ]; // 按基本长度等比分配，实际解码后可能会稍小于此值

		// For a padded input, the last data character still writes its shifted bits at
		// out[nOutLen], one past the end of the array. Catching that exception ends decoding and
		// returns the filled array.
		try
		{
			int nOutLen = 0;
			int nStatus = 0;
			int iLen 	= 0;
	
			while( iLen < data.length() )
			{
				int nDecode = charSet.indexOf( data.charAt(iLen) );
	
				if( nDecode == -1 )
				{
					// Decoding stops at '=' or at any other character outside charSet, and the
					// rest of the text is ignored.
					break;
				}
	
				nStatus = iLen & 3;
	
				switch( nStatus )
				{
			   		case 0:
						out[nOutLen] = (byte)( nDecode << 2 );
						break;
		
					case 1:
						out[nOutLen++] |= (byte)((nDecode >> 4) & 3);
						out[nOutLen] = (byte)(nDecode << 4);
						break;
			
					case 2:
						out[nOutLen++] |= (byte)((nDecode >> 2) & 15);
						out[nOutLen] = (byte)(nDecode << 6);
						break;
			
					case 3:
						out[nOutLen++] |= (byte)(nDecode & 63);
						break;
				}
				iLen++;
			}
		}catch (ArrayIndexOutOfBoundsException e){}
		return out;
	}
}
