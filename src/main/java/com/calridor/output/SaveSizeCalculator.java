/*
 * Tracks a target pixel count for scaled images under a shrinking memory threshold. Both compute
 * methods lower the target until the earlier scaled images, the subsampled new image and the new
 * target together fit below maxPixels. reduce also counts one more scaled image and cuts the
 * threshold by 8%.
 */
package com.calridor.output;

import com.calridor.utilities.BitmapResizer;
import com.calridor.utilities.Logger;

public class SaveSizeCalculator {
	private int scaleCount;
	private int maxPixels;
	int targetPixels;
	
	public SaveSizeCalculator(int maxPixels, int targetPixels) {
	     this.maxPixels = maxPixels;
	     this.targetPixels = targetPixels;
	}
	
	public void reduce(int newImagePixels) {
		computeTarget(newImagePixels);
		updateThreshold();
	}
	
	public void adjust(int newImagePixels) {
		computeTarget(newImagePixels);
	}
	
	public void reduceByRatio(int newImagePixels, float ratio){
		computeTargetByRatio(newImagePixels, ratio);
	}
	
	private void updateThreshold() {
		scaleCount++;
		// For example, a threshold of 1000 becomes 920.
		maxPixels = (int) (maxPixels * 0.92F);
	}
	
	// Lowers the target pixel number until the subsampled image, the earlier scaled ones and the new target stay below the threshold
	private void computeTarget(int newImagePixels) {
		int scaleCount = this.scaleCount;
		int maxPixels = this.maxPixels;
		int targetPixels = this.targetPixels;
		
		int sampleSize = BitmapResizer.computeSampleSize(newImagePixels, targetPixels);
		int pixelsAfterSubsample = newImagePixels/(sampleSize*sampleSize);

		// Take scaleCount 0, maxPixels 1000, target 400 and 800 pixels after subsampling. The sum
		// 1200 makes the loop run. The share (1000-800)/1 is 200, which the quarter 200 does not
		// exceed, so the target becomes 199 and the new sum 999 ends the loop.
		while (scaleCount*targetPixels + pixelsAfterSubsample + targetPixels >= maxPixels) {
			Logger.debug("Pixels after subsampled " + pixelsAfterSubsample + " + after scaled " + targetPixels + " > OutOfMemory threashold " + maxPixels);
			
			int pixelsAfterDownsample = pixelsAfterSubsample/4;
			targetPixels = (maxPixels-pixelsAfterSubsample)/(scaleCount+1);
			// When a quarter of the subsampled pixels still exceeds the share, the target is set
			// just below that quarter. For example, 960 pixels give a quarter of 240 against a
			// share of 40, so the target becomes 239.
			if (pixelsAfterDownsample > targetPixels) {
				targetPixels = pixelsAfterDownsample - 1;
				Logger.debug("Decrease the target pixle number to " + targetPixels + " by down sampling.");
				pixelsAfterSubsample = pixelsAfterDownsample;
				continue;
			}
			targetPixels--;
			Logger.debug("Decrease the target pixle number to " + targetPixels + " by scaling down.");
		}

		this.targetPixels = targetPixels;
	}
	
	private void computeTargetByRatio(int newImagePixels, float ratio) {
		int scaleCount = this.scaleCount;
		int maxPixels = this.maxPixels;
		int targetPixels = this.targetPixels;
		
		Logger.debug(new Object[]{"Original target pixle number:", targetPixels});
		int sampleSize = BitmapResizer.computeSampleSize(newImagePixels, (int) (targetPixels * ratio));
		int pixelsAfterSubsample = newImagePixels/(sampleSize*sampleSize);

		while (scaleCount*targetPixels + pixelsAfterSubsample + (int) (targetPixels * ratio) >= maxPixels) {
			Logger.debug(new Object[]{"Pixels after subsampled", pixelsAfterSubsample, "+ after scaled", (int) (targetPixels * ratio), "> OutOfMemory threshold", maxPixels});
			
			int pixelsAfterDownsample = pixelsAfterSubsample/4;
			// The new target counts only ratio times in the sum, so the share divides by
			// scaleCount+ratio. With ratio 0.5, maxPixels 1000 and 800 subsampled pixels, the
			// share is 400, so target 400 drops to 399 and the sum 800+199 ends the loop.
			int shareForScale = (int) ((maxPixels-pixelsAfterSubsample)/(scaleCount+ratio));
			if (pixelsAfterDownsample > shareForScale) {
				targetPixels = pixelsAfterDownsample - 1;
				Logger.debug(new Object[]{"Decrease the target pixle number to", targetPixels, "by down sampling."});
				pixelsAfterSubsample = pixelsAfterDownsample;
				continue;
			}
			if (targetPixels > shareForScale - 1) {
				targetPixels = shareForScale - 1;
			} else {
				targetPixels--;
			}
			Logger.debug(new Object[]{"Decrease the target pixle number to", targetPixels, "by scaling down."});
		}

		this.targetPixels = targetPixels;
	}
	
}
