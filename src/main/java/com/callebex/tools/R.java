package com.callebex.tools;

public final class R {
	
	/** Prevents generating a public constructor */
	private R() {
		
	}

}
