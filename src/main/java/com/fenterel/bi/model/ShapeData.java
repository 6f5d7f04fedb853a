/*
 * Holds one chart's series and derives plotting bounds from them. The constructor numbers the
 * labels 0 to n-1 as x positions and scans every group whose type is nonzero for the largest
 * value. buildPoints then pairs each group's values with those positions as Points.
 */
package com.fenterel.bi.model;

import android.graphics.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ShapeData implements Serializable {

   public int code;
   public String[] labels;
   public int[][] pointGroups;
   public int[] types;
   public String title;
   public String[] subtitles;
   public String description;
   
   public int[] indices;
   
   private int maxIndex;
   private int maxValue;
   
   
   public ShapeData(int code, String[] labels, int[][] pointGroups, 
		   int[] types, String title, String[] subtitles, String description) {
      this.code = code;
      // Graph labels
      this.labels = labels;
      this.pointGroups = pointGroups;
      // Chart type of each group; 0 leaves a group out
      this.types = types;
      this.title = title;
      this.subtitles = subtitles;
      this.description = description;
      // buildPoints indexes this array by value position, so no group may be longer than labels.
      this.indices = new int[labels.length];
      for (int i = 0; i < labels.length; i++) {
      	indices[i] = i;
      }
      this.maxIndex = labels.length - 1;
      // A single label is forced to 1; three labels give 2, and zero labels leave -1.
      this.maxIndex = this.maxIndex == 0 ? 1 : this.maxIndex;
      // Calculate max value
      for (int i = 0; i < pointGroups.length; i++) {
         // types needs at least pointGroups.length entries. Example: groups {{3, 9}, {20}} with
         // types {1, 0} give 9.
         if (types[i] != 0) {
            for (int j = 0; j < pointGroups[i].length; j++) {
            	maxValue = pointGroups[i][j] > maxValue ? pointGroups[i][j] : maxValue;
            }
         }
      }
      // maxValue starts at 0, so all-zero or all-negative data ends up as 1.
      maxValue = maxValue == 0 ? 1 : maxValue;
   }
   
   public final List buildPoints() {
      List pointGroupList = new ArrayList();

      for (int i = 0; i < pointGroups.length; i++) {
         Point[] points = new Point[pointGroups[i].length];
         pointGroupList.add(points);

         for (int j = 0; j < points.length; j++) {
            points[j] = new Point(indices[j], pointGroups[i][j]);
         }
      }

      return pointGroupList;
   }
   
   public final int getMaxIndex() {
   	return maxIndex;
   }
   
   public final int getMaxValue() {
   	return maxValue;
   }
   
}
