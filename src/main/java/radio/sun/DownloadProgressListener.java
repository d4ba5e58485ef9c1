/*
 * Receives the running total of bytes that FileDownloader has saved after each chunk.
 */
package radio.sun;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
