package com.cyvatro.selnerix.data;

public enum Winner$PrizeType {

	/**
	 * This order matches the order in which getAllWinners lists winners.
	 */
	GrandPrize, FirstPrize, SecondPrize, RunnerUpPrize;
	
}
