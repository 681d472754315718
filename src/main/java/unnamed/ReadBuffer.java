/*
 * Buffers bytes from one RecordStreamReader at a time in an array whose size is set once by
 * allocate. Each of read, readFully and fill first switches to the given source: it closes the
 * previous source's stream, opens the new one and discards what was buffered. Requests are served
 * from the bytes between position and filled, and the rest is read from the stream into the array
 * at filled. Bytes are never shifted back, so once filled reaches capacity, later top-ups read
 * nothing.
 */
package unnamed;

import java.io.IOException;

public final class ReadBuffer {
  private byte[]             data     = null;

  private RecordStreamReader source;

  /**
   * Index in data of the next byte to hand out; bytes before it have been consumed.
   */
  public int                 position;

  /**
   * Number of bytes at the front of data that hold stream content.
   */
  public int                 filled;

  public int capacity = 0;

  public ReadBuffer() {
    this.reset();
  }

  /**
   * Only the first call with capacity still 0 takes effect; later calls keep the existing array
   * and size.
   */
  public final void allocate(int size) {
    if (this.capacity == 0) {
      this.capacity = size;
      this.data = new byte[this.capacity];
    }
  }

  private void reset() {
    this.source = null;
    this.filled = 0;
    this.position = 0;
  }

  /**
   * Compares by identity, so repeated calls with the same reader keep the buffered bytes and the
   * open stream.
   */
  private void switchSource(RecordStreamReader newSource) throws Exception {
    if (newSource != this.source) {
      if (this.source != null) {
        this.source.input.close();
        this.source.input = null;
      }

      this.source = newSource;
      this.source.open();

      this.filled = 0;
      this.position = 0;
    }
  }

  public final int read(RecordStreamReader source, byte[] buffer, int offset,
      int length) throws IOException, Exception {
    switchSource(source);

    // Starts with what is already buffered; e.g. filled 10, position 4 and length 10 give count 6
    // and remaining 4.
    int readable = this.filled - this.position;
    int count = Math.min(readable, length);
    int remaining = length - count;

    if (remaining > 0) {
      int spaceAvailable = this.capacity - this.filled;
      int fillAmount = Math.min(remaining, spaceAvailable);
      // A read of -1 at end of stream is clamped to 0, so filled and count never go down.
      int bytesRead = Math.max(0, this.source.input.read(this.data, this.filled, fillAmount));
      this.filled += bytesRead;
      count += bytesRead;
    }

    // The buffered bytes and the newly read ones are contiguous because new bytes land at filled,
    // so one copy from position covers both.
    System.arraycopy(this.data, this.position, buffer, offset, count);
    this.position += count;

    return count;
  }

  public final void readFully(RecordStreamReader source, byte[] buffer,
      int offset, int length) throws IOException, Exception {
    switchSource(source);
    int count = Math.min(this.filled - this.position, length);
    int remaining = length - count;

    if (remaining > 0) {
      int space = this.capacity - this.filled;
      int fillAmount = Math.min(remaining, space);

      // Counts all of fillAmount as read without checking a return value, relying on readFully to
      // deliver them all or throw.
      this.source.input.readFully(this.data, this.filled, fillAmount);

      count += fillAmount;
      this.filled += fillAmount;
    }

    System.arraycopy(this.data, this.position, buffer, offset, count);
    this.position += count;
  }

  /**
   * Moves position to end, capped at capacity, reading from the stream first when end lies beyond
   * the buffered bytes, and returns the new position. With filled 100, end 300 and capacity 256,
   * up to 156 bytes are requested; if 50 arrive, position becomes 150.
   */
  public final int fill(RecordStreamReader source, int end) throws IOException,
      Exception {
    try {
      switchSource(source);
      end = Math.min(end, this.capacity);

      if (end > this.filled) {
        this.filled += Math.max(0, this.source.input.read(this.data, this.filled, end
            - this.filled));
        this.position = this.filled;
      } else {
        this.position = end;
      }

      return this.position;
    } catch (Exception ex) {
      // The exception is printed and then rethrown unchanged.
      System.out.println(ex);
      throw ex;
    }
  }

  /**
   * Closes the given reader's stream, then reset drops the current source, so the next call
   * reopens whatever source it gets.
   */
  public final void close(RecordStreamReader source) throws IOException {
    if (source.input != null) {
      source.input.close();
      source.input = null;
    }

    reset();
  }
}
