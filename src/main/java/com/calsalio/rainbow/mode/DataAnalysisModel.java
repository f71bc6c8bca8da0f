/*
 * Holds a score string, a quality string and two lists of inner-class rows, all as public mutable
 * fields with no logic.
 */
package com.calsalio.rainbow.mode;

import java.util.List;

public class DataAnalysisModel {
    public String score;
    public String sleepQuality;

    /**
     * Non-static inner class, so each instance needs an enclosing DataAnalysisModel; AnalysisData
     * below works the same way.
     */
    public class SleepMilieu{
         public int sleepMilieuId;
         public String sleepMilieuName;
         public String sleepMilieuValue;
         public String referRange;
         public String tips;
    }
    public class AnalysisData{
        public String analysisName;
        public String rangeFlag;
        public String normal;
        public String analysisValue;
    }
    public List<SleepMilieu> sleepMilieuList;
    public List<AnalysisData> analysisDataList;

}
