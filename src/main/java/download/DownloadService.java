/*
 * Declares the download contract: a caller bundles the source URL, target directory, final file
 * name and temporary file name into a DownloadRequest, then passes it to download along with a
 * Retrofit instance and an optional listener. cancelDownload asks a running download to stop, and
 * Downloader implements both methods.
 */
package download;

import androidx.annotation.NonNull;

import retrofit2.Retrofit;

public interface DownloadService {
    /**
     * No setters exist, so a request cannot change after construction, and all four strings are
     * marked non-null.
     */
    class DownloadRequest{
        @NonNull
        private String url; //文件url

        @NonNull
        private String downloadDirPath; //下载文件夹路径

        @NonNull
        private String downloadFileName; //下载文件名

        /**
         * Name of the file that receives the bytes before it is renamed to downloadFileName in the
         * same directory.
         */
        @NonNull
        private String downloadTempFileName;

        public DownloadRequest(@NonNull String url, @NonNull String downloadDirPath, @NonNull String downloadFileName, @NonNull String downloadTempFileName) {
            this.url = url;
            this.downloadDirPath = downloadDirPath;
            this.downloadFileName = downloadFileName;
            this.downloadTempFileName = downloadTempFileName;
        }

        @NonNull
        public String getDownloadDirPath() {
            return downloadDirPath;
        }

        @NonNull
        public String getDownloadFileName() {
            return downloadFileName;
        }

        @NonNull
        public String getDownloadTempFileName() {
            return downloadTempFileName;
        }

        @NonNull
        public String getUrl() {
            return url;
        }

        /**
         * Downloader logs this string when a download starts.
         */
        @Override
        public String toString() {
            return "Request{" +
                    "url='" + url + '\'' +
                    ", downloadDirPath='" + downloadDirPath + '\'' +
                    ", downloadFileName='" + downloadFileName + '\'' +
                    ", downloadTempFileName='" + downloadTempFileName + '\'' +
                    '}';
        }
    }
    void download(@NonNull Retrofit retrofit, @NonNull DownloadRequest downloadRequest, DownloadListener2 downloadListener2);

    void cancelDownload();
}
