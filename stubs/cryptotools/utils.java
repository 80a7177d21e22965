/*
 * STAND-IN for the outside library cryptotools, which cannot be had: a small replacement written
 * from the calls of crypto.Crypto and the Start classes, handing the real work to BouncyCastle.
 */
package cryptotools;

/** Log of Crypto.printErrori: writeLog2 for faults, writeLog3 for information. */
public class utils
{
	public static void writeLog2(String messaggio)
	{
		System.err.println(messaggio);
	}

	public static void writeLog3(String messaggio)
	{
		System.out.println(messaggio);
	}
}
