/*
 * Keeps per-round counters in preferences and uses them to pick a themed mark, to unlock marks
 * once enough rounds reach a record, and to choose level texts and images. setRecord writes the
 * counters, then stores a random released mark, stepping off the previously stored one. getNewMark
 * reports a mark at the moment its counter sits exactly on its threshold, and the remaining
 * methods map levels and marks to resources.
 */
package com.daldevik.soundtoy.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.daldevik.pkgqq.soundtoy.R;

import java.util.Random;

public class RangHelper {
  /**
   * Only indexes 2 to 5 (8, 15, 25, 35) are read here, each tied to one mark.
   */
  private static int[] mLevelStandard = new int[] { 0, 5, 8, 15, 25, 35 };
  private static int mMarkSize = 5;
  /**
   * Last comment index chosen per level, so the lastLevel passed to getStringLevel must lie in 0
   * to 7.
   */
  private static int[]mLastWords = new int[8];
  /**
   * Mark 0 and any level outside 1 to 4 always count as released, which is what lets the search
   * loop in setRecord end.
   */
  public static boolean checkMarkRelease(Context context,int level){
    boolean rs = true;
    int num = 0;
    switch (level) {
    case 1:
      num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL, 0);
      if (num < mLevelStandard[2]) {
        rs = false;
      }
      break;
    case 2:
      num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL_7, 0);
      if (num < mLevelStandard[5]) {
        rs = false;
      }
      break;
    case 3:
      num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL_5, 0);
      if (num < mLevelStandard[4]) {
        rs = false;
      }
      break;
    case 4:
      num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL_6, 0);
      if (num < mLevelStandard[3]) {
        rs = false;
      }
      break;
    }
    return rs;
  }
  /**
   * Checks marks in the order 2, 4, 3, 1 and reports only the first whose counter equals its
   * threshold; saving that counter one higher keeps the same mark from being reported again.
   * Example: MARK_7 at 35 is saved as 36 and 2 is returned; with no match the result is 0.
   */
  public static int getNewMark(Context context){
    int mark = 0;
    int num = 0;
    num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL_7, 0);
    if (num == mLevelStandard[5]) {
      Tools.saveSprInt(context, ShareConst.FLAG_INT_TOTAL_7, num + 1);
      mark = 2;
    } else {
      num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL_6, 0);
      if (num == mLevelStandard[3]) {
        Tools.saveSprInt(context, ShareConst.FLAG_INT_TOTAL_6, num + 1);
        mark = 4;
      } else {
        num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL_5, 0);
        if (num == mLevelStandard[4]) {
          Tools.saveSprInt(context, ShareConst.FLAG_INT_TOTAL_5, num + 1);
          mark = 3;
        } else {
          num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL, 0);
          if (num == mLevelStandard[2]) {
            Tools.saveSprInt(context, ShareConst.FLAG_INT_TOTAL, num + 1);
            mark = 1;
          }
        }
      }
    }
    return mark;
  }
  public static void setRecord(Context context, int record) {
    int num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL, 0);
    Tools.saveSprInt(context, ShareConst.FLAG_INT_TOTAL, num + 1);
    // The cases fall through, so a record of 7 bumps MARK_7, MARK_6, MARK_5 and MARK_4, a record
    // of 5 bumps only MARK_5 and MARK_4, and other records add only to the total.
    switch (record) {
    case 7:
      num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL_7, 0);
      Tools.saveSprInt(context, ShareConst.FLAG_INT_TOTAL_7, num + 1);
    case 6:
      num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL_6, 0);
      Tools.saveSprInt(context, ShareConst.FLAG_INT_TOTAL_6, num + 1);
    case 5:
      num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL_5, 0);
      Tools.saveSprInt(context, ShareConst.FLAG_INT_TOTAL_5, num + 1);
    case 4:
      num = Tools.getSprInt(context, ShareConst.FLAG_INT_TOTAL_4, 0);
      Tools.saveSprInt(context, ShareConst.FLAG_INT_TOTAL_4, num + 1);
    }
    int mRandomMark = Tools.getSprInt(context, ShareConst.FLAG_MARK_NUM, 0);
    int mark = new Random().nextInt(mMarkSize);
    // Example: stored mark 3 and a draw of 3 give 4; with MARK_6 below 15, mark 4 is locked and
    // the walk wraps to 0, which is always released. The walk can come back to the stored mark if
    // every other one is locked.
    if (mark == mRandomMark) {
      mark = (mark + 1) % mMarkSize;
    }
    while (!checkMarkRelease(context,mark)) {
      mark = (mark + 1) % mMarkSize;
    }
    Tools.saveSprInt(context, ShareConst.FLAG_MARK_NUM, mark);
  }
  /**
   * Slots 0 and 1 are the same for every mark; slots 2 to 7 take the set for mark 1, 3 or 4, and
   * marks 0, 2 and any other value get the default set.
   */
  public static int[] getMids(int randomMark){
    int[] mids = new int[8];
    mids[0] = R.drawable.ic_level_0;
    mids[1] = R.drawable.ic_level_1;
    switch (randomMark) {
    case 1:
      mids[2] = R.drawable.ic_level_3_p;
      mids[3] = R.drawable.ic_level_4_p;
      mids[4] = R.drawable.ic_level_5_p;
      mids[5] = R.drawable.ic_level_6_p;
      mids[6] = R.drawable.ic_level_7_p;
      mids[7] = R.drawable.ic_level_6_t_p;
      break;
    case 3:
      mids[2] = R.drawable.ic_level_3_y;
      mids[3] = R.drawable.ic_level_4_y;
      mids[4] = R.drawable.ic_level_5_y;
      mids[5] = R.drawable.ic_level_6_y;
      mids[6] = R.drawable.ic_level_7_y;
      mids[7] = R.drawable.ic_level_6_t_y;
      break;
    case 4:
      mids[2] = R.drawable.ic_level_3_s;
      mids[3] = R.drawable.ic_level_4_s;
      mids[4] = R.drawable.ic_level_5_s;
      mids[5] = R.drawable.ic_level_6_s;
      mids[6] = R.drawable.ic_level_7_s;
      mids[7] = R.drawable.ic_level_6_t_s;
      break;
    default:
      mids[2] = R.drawable.ic_level_3_g;
      mids[3] = R.drawable.ic_level_4_g;
      mids[4] = R.drawable.ic_level_5_g;
      mids[5] = R.drawable.ic_level_6_g;
      mids[6] = R.drawable.ic_level_7_g;
      mids[7] = R.drawable.ic_level_6_t_g;
        break;
    }
    return mids;
  }
  public static String getStringLevel(Resources res, int lastLevel) {
    String[] comments;
    switch (lastLevel) {
    case 1:
       comments = res.getStringArray(R.array.array_level_2);
      break;
    case 2:
       comments = res.getStringArray(R.array.array_level_3);
      break;
    case 3:
       comments = res.getStringArray(R.array.array_level_4);
      break;
    case 4:
       comments = res.getStringArray(R.array.array_level_5);
      break;
    case 5:
       comments = res.getStringArray(R.array.array_level_6);
      break;
    case 6:
      comments = res.getStringArray(R.array.array_level_7);
      break;
    case 7:
       comments = res.getStringArray(R.array.array_level_8);
      break;
    default:
       comments = res.getStringArray(R.array.array_level_1);
      break;
    }
    // nextInt needs a non-empty array. A repeat of this level's previous pick moves one step on
    // with wraparound: with 4 comments and a last pick of 2, a draw of 2 yields 3; since
    // mLastWords starts at 0, a first draw of 0 yields 1.
    int random = new Random().nextInt(comments.length);
    if (random == mLastWords[lastLevel]) {
      random = (random + 1)%comments.length;
    }
    mLastWords[lastLevel] = random;
    return comments[random];
  }
  /**
   * Levels 0 to 6 map one-to-one onto ic_result_1 to ic_result_7, and any other level reuses the
   * last face.
   */
  public static Drawable getResultFace(Resources res, int level) {
    Drawable  drawable;
    switch (level) {
    case 0:
       drawable = res.getDrawable(R.drawable.ic_result_1);
      break;
    case 1:
       drawable = res.getDrawable(R.drawable.ic_result_2);
      break;
    case 2:
       drawable = res.getDrawable(R.drawable.ic_result_3);
      break;
    case 3:
       drawable = res.getDrawable(R.drawable.ic_result_4);
      break;
    case 4:
       drawable = res.getDrawable(R.drawable.ic_result_5);
      break;
    case 5:
       drawable = res.getDrawable(R.drawable.ic_result_6);
      break;
    case 6:
       drawable = res.getDrawable(R.drawable.ic_result_7);
      break;
    default:
       drawable = res.getDrawable(R.drawable.ic_result_7);
      break;
    }
    return drawable;
  }
  public static String getResultTitle(Resources res, int level) {
    String result;
    String[] titles = res.getStringArray(R.array.array_title);
    // Levels 1 to 7 index the title array directly, so it needs at least 8 entries; 0, negatives
    // and 8 or more get the first title.
    if (level >= 8 || level <= 0) {
      result = titles[0];
    } else {
      result = titles[level];
    }
    return result;
  }
}
