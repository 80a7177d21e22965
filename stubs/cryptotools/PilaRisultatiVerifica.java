/*
 * STAND-IN for the outside library cryptotools, which cannot be had: a small replacement written
 * from the calls of crypto.Crypto and the Start classes, handing the real work to BouncyCastle.
 */
package cryptotools;

import java.util.ArrayDeque;
import java.util.Deque;

/** Stack of the results of the verifications, one array of signer results per signed envelope. */
public class PilaRisultatiVerifica
{
	private final Deque<RisultatiVerifica[]> pila = new ArrayDeque<RisultatiVerifica[]>();

	void push(RisultatiVerifica[] risultati)
	{
		pila.push(risultati);
	}

	public int numeroElementi()
	{
		return pila.size();
	}

	/** Takes the results on top of the stack off it; an empty array when none is left. */
	public RisultatiVerifica[] topRisultati()
	{
		return pila.isEmpty() ? new RisultatiVerifica[0] : pila.pop();
	}
}
