/*
 * Record file checker for summary requests that also returns the path of a processed summary
 * result.
 */
package recording;

import app.summary.SummaryProcessData;
import app.summary.SummaryRequest;

import recordcheck.RecordFileChecker;

public interface RecordPathProvider extends RecordFileChecker<SummaryRequest, SummaryProcessData> {


   String getRecordPath(SummaryRequest request);
}
