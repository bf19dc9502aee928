/*
 * Builds the save-size choices for an image from the free memory. The largest saveable pixel count
 * comes from a budget that each operation can shrink. The longer side of that size picks a bucket,
 * whose table gives up to two preset sizes. The final entry is the full budget size, named
 * Original when nothing was cut and Large otherwise. SaveSize carries one choice and is
 * Parcelable.
 */
package com.calridor.output;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calridor.Strings;
import com.calridor.operations.Operation;
import com.calridor.utilities.ActivityHelper;
import com.calridor.utilities.BitmapResizer;
import com.calridor.utilities.Logger;

import java.util.ArrayList;

public class SaveSizeCalulator {
  private static final String[] labels = {"Small","Medium","Large" };
  private static final int[] labelIds = {Strings.small, Strings.medium, Strings.large};

  /**
   * Bucket i covers longer sides above thresholds[i] up to thresholds[i+1].
   */
  private static final int[] thresholds = {320, 500, 800, 1024, 1600, 2048, Integer.MAX_VALUE};
  /**
   * Row 0 holds the Small and row 1 the Medium longer side per bucket; -1 means no entry.
   */
  private static final int[][] sizeTable = {{240, 320, 500, 500, 640, 640},{-1, -1, 800, 1024, 1600, 2048}};

  /**
   * Returns the bucket holding maxDim, or -1 for 320 or less. e.g. 900 gives 2 (800 < 900 <=
   * 1024), and 1500 gives 3.
   */
  private static int findBucketIndex(int[] thresholds, int maxDim) {
    int index;
    for (index = 0; index < thresholds.length - 1; index++) {
      if (maxDim > thresholds[index] && maxDim <= thresholds[index + 1]) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Calculates suitable sizes for a given image. 
   * @param context Current Activity.
   * @param maxImagePixels Number of pixels of the image.
   * @param aspectRatio Image aspect ratio.
   * @param operations Applied operations.
   * @return A list of suitable save options.
   */
  public static ArrayList<SaveSize> calculateSaveSizes (Context context, int maxImagePixels, float aspectRatio, Operation[] operations) {
		// Highest copy count plus half a copy, e.g. 2 copies give 2.5.
		float averageImageCopies = getImageCopies(operations) + 0.5f;
		ArrayList<SaveSize> available = new ArrayList<SaveSize>();
		Logger.debug("*****Image pixels " + maxImagePixels + " image copies " + averageImageCopies);
		int mem = (int) (262144 * ActivityHelper.getAvailableMemory(context, 2));
		int targetPixels = computeImageLimit(context, mem, averageImageCopies, maxImagePixels, operations);
		// Never offer more pixels than the image has.
		if(targetPixels > maxImagePixels) {
			targetPixels = maxImagePixels;
		}

    int[] imageDimensions = new int[2];
		BitmapResizer.computeDimensions(targetPixels, aspectRatio, imageDimensions);
		// Picks the longer side; index 0 is used as width and 1 as height below.
		int width = aspectRatio > 1 ? imageDimensions[0] : imageDimensions[1];

		int bucketIndex = findBucketIndex(thresholds, width);
		if (bucketIndex != -1) {
			for (int i = 0; i <= 1; i++) {
				int parentWidth = sizeTable[i][bucketIndex];
				if (parentWidth != -1) {
					int parentHeight;
					// The table value sets the longer side, and the shorter side is truncated from
					// it. e.g. aspect 1.5 and 800 give 800 x 533; aspect 0.75 and 800 give 600 x
					// 800.
					if (aspectRatio > 1) {
						parentHeight = (int) (parentWidth / aspectRatio);				
					} else {
						parentHeight = parentWidth;
						parentWidth = (int) (parentHeight * aspectRatio);
					}
					available.add(new SaveSize(labelIds[i], labels[i], parentWidth, parentHeight));
				}
			}
		}
		int labelId = Strings.original;
		String label = "Original";
		// Any reduction relabels the full-budget entry as Large.
		if (targetPixels < maxImagePixels) {
			labelId = labelIds[2];
			label = labels[2];
		}

		available.add(new SaveSize(labelId, label, imageDimensions[0], imageDimensions[1]));
		return available;
	}

  /**
   * Computes the maximum number of pixels the image can have based on the given memory.
   * @param context Current Activity.
   * @param mem Available memory.
   * @param imageCopies Image copies.
   * @param imagePixels Image pixels.
   * @param operations Applied operations.
   * @return Image number of pixels.
   */
	private static int computeImageLimit(Context context, int mem, float imageCopies, int imagePixels, Operation[] operations) {
		// The budget starts from 78% of mem and from mem divided by the copy count. reduce applies
		// the image's pixel count before each operation adjusts it.
		SaveSizeCalculator budget = new SaveSizeCalculator((int) (mem * 0.78f), (int) (mem / imageCopies));
		budget.reduce(imagePixels);
		for(Operation operation : operations) {
      operation.adjustBudget(context, budget);
    }
		return budget.targetPixels;
	}

	/**
	 * Finds the largest image copies among all operations.
	 * @param operations Applied operations.
	 * @return Image copies.
	 */
  private static float getImageCopies(Operation[] operations) {
		// Starts at 1, so an empty array or counts below 1 give 1.
		float longestCopies = 1.0f;
		for(Operation operation : operations) {
			float copies = operation.getCopies();
			if (copies > longestCopies) {
				longestCopies = copies;
			}
		}
		return longestCopies;
	}

	public static class SaveSize implements Parcelable {
		int labelResId;
		String label;
		public int width;
		public int height;
		public int format;
		public int quality;
		public float scaleX;
		public float scaleY;

		/**
		 * Carries the six constructor values only; scaleX and scaleY start at 0 in the copy.
		 */
		protected SaveSize copy() {
			return new SaveSize(labelResId, label, width, height, format, quality);
		}
	
		@Override
		protected Object clone() {
			return copy();
		}
	
		public SaveSize(int labelResId, String label, int width, int height, int format, int quality) {
			setValues(labelResId, label, width, height, format, quality);
		}
		SaveSize(int resId, String label, int width, int height) {
			// Preset sizes use format -1 and quality 100.
			setValues(resId, label, width, height, -1, 100);
		}
	
		void setValues(int resId, String label, int width, int height, int format, int quality) {
			labelResId = resId;
			this.label = label;
			this.width = width;
			this.height = height;
			this.format = format;
			this.quality = quality;
		}
	
		/**
		 * Quality is compared only when format isn't 1, the value the PNG button selects.
		 */
		boolean isSameAs(SaveSize other) {
			return other != null && width == other.width && height == other.height && format == other.format
							&& (format == 1 || quality == other.quality);
		}
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Field order must match the SaveSize(Parcel) constructor; scaleX and scaleY are not
			// written.
			dest.writeInt(labelResId);
			dest.writeString(label);
			dest.writeInt(width);
			dest.writeInt(height);
			dest.writeInt(format);
			dest.writeInt(quality);
		}

		protected SaveSize(Parcel in) {
			labelResId = in.readInt();
			label = in.readString();
			width = in.readInt();
			height = in.readInt();
			format = in.readInt();
			quality = in.readInt();
		}
	
		public static final Parcelable.Creator<SaveSize> CREATOR = new SaveSizeCreator();
	}
}
