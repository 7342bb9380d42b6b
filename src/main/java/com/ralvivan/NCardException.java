/*
 * Checked exception without message or cause, thrown when the network card never becomes ready.
 */
package com.ralvivan;

public class NCardException extends Exception {

	private static final long serialVersionUID = 2175065251143362408L;

	public NCardException() {
	}

}
