/*
 * Groups contest-winning Instructables by prize level, read from and written to JSON keys such as
 * "Grand Prize". getAllWinners joins the four lists in grand, first, second, runner-up order, tags
 * each entry with its PrizeType and caches the result. getPrizeText maps a PrizeType to a string
 * resource id for display.
 */
package com.cyvatro.selnerix.data;

import com.cyvatro.selnerix.R;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;
import com.selnerix.json.JsonModel;

import java.util.ArrayList;
import java.util.List;

public class Winner extends JsonModel
{
	@JsonField(key = "Grand Prize")
	public List<Instructable> getGrandPrize() {
		return grandPrize;
	}
	@JsonInput(key = "Grand Prize")
	public void setGrandPrize(List<Instructable> grandPrize) {
		this.grandPrize = grandPrize;
	}
	
	@JsonField(key = "First Prize")
	public List<Instructable> getFirstPrize() {
		return firstPrize;
	}
	@JsonInput(key = "First Prize")
	public void setFirstPrize(List<Instructable> firstPrize) {
		this.firstPrize = firstPrize;
	}
	
	@JsonField(key = "Second Prize")
	public List<Instructable> getSecondPrize() {
		return secondPrize;
	}
	@JsonInput(key = "Second Prize")
	public void setSecondPrize(List<Instructable> secondPrize) {
		this.secondPrize = secondPrize;
	}
	
	@JsonField(key = "Runner Up")
	public List<Instructable> getRunnerUpPrize() {
		return runnerUpPrize;
	}
	@JsonInput(key = "Runner Up")
	public void setRunnerUpPrize(List<Instructable> runnerUpPrize) {
		this.runnerUpPrize = runnerUpPrize;
	}
	private List<Instructable> allWinners;
	public List<Instructable> getAllWinners() {
		// The list is built on the first call, and setters called afterwards do not change it.
		// Null prize lists are skipped; when all are null, an empty list is cached. For example,
		// one grand and two runner-up entries give three items, the first tagged GrandPrize.
		if (allWinners == null) {
			List<Instructable> totalList = new ArrayList<Instructable>();
			Instructable inst;
			if (getGrandPrize() != null) {
				for (int i = 0; i < getGrandPrize().size(); i++) {
					inst = getGrandPrize().get(i);
					// setPrize changes the Instructable objects shared with the prize lists, so
					// the tag stays on them outside this list too.
					inst.setPrize(PrizeType.GrandPrize);
					totalList.add(inst);
				}
			}
			if (getFirstPrize() != null) {
				for (int i = 0; i < getFirstPrize().size(); i++) {
					inst = getFirstPrize().get(i);
					inst.setPrize(PrizeType.FirstPrize);
					totalList.add(inst);
				}
			}
			if (getSecondPrize() != null) {
				for (int i = 0; i < getSecondPrize().size(); i++) {
					inst = getSecondPrize().get(i);
					inst.setPrize(PrizeType.SecondPrize);
					totalList.add(inst);
				}
			}
			if (getRunnerUpPrize() != null) {
				for (int i = 0; i < getRunnerUpPrize().size(); i++) {
					inst = getRunnerUpPrize().get(i);
					inst.setPrize(PrizeType.RunnerUpPrize);
					totalList.add(inst);
				}
			}
			allWinners = totalList;
		}
		return allWinners;
	}
	private List<Instructable> grandPrize;
	private List<Instructable> firstPrize;
	private List<Instructable> secondPrize;
	private List<Instructable> runnerUpPrize;
	
	/**
	 * Each of the four constants maps to its own string; passing null makes the switch throw
	 * NullPointerException.
	 */
	public static int getPrizeText(PrizeType type) {
		int stringId = R.string.default_winner;
		switch (type) {
			case GrandPrize:
				stringId = R.string.grand_prize;
				break;
			case FirstPrize:
				stringId = R.string.first_prize;
				break;
			case SecondPrize:
				stringId = R.string.second_prize;
				break;
			case RunnerUpPrize:
				stringId = R.string.runner_up_prize;
				break;
			default:
				break;
		}
		return stringId;
	}
	
	/**
	 * The declaration order matches the order in which getAllWinners joins the lists.
	 */
	public enum PrizeType {

		GrandPrize, FirstPrize, SecondPrize, RunnerUpPrize;
	
	}
}
