/*
 * Carries the summary request being processed and, once processing succeeds, the result that
 * SummaryProcessor reads from the downloaded file.
 */
package app.summary;

import com.telnevio.weldefen.main.data.recordfile.processor.BaseProcessData;

public class SummaryProcessData extends BaseProcessData {

    /**
     * SummaryProcessor stores the downloaded file's text here.
     */
    private String resultFilePath;

    private SummaryRequest request;

    public SummaryProcessData() {
    }

    public SummaryProcessData(SummaryRequest request) {
        this.request = request;
    }

    public String getResultFilePath() {
        return resultFilePath;
    }

    public SummaryRequest getRequest() {
        return request;
    }

    public void setResultFilePath(String resultFilePath) {
        this.resultFilePath = resultFilePath;
    }
}
