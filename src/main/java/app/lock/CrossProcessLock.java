/*
 * Holds an exclusive lock on a file in the app's files directory so that one process at a time
 * enters a section. acquire blocks until the lock is granted and returns a handle, or returns null
 * on failure. The holder must call release to free the lock.
 */
package app.lock;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class CrossProcessLock {

    public final FileChannel channel;
    public final FileLock lock;


    public CrossProcessLock(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    public static CrossProcessLock acquire(Context context, String lockFileName) {
        FileChannel channel = null;
        FileLock lock = null;
        try {
            File lockFile = new File(context.getFilesDir(), lockFileName);
            channel = new RandomAccessFile(lockFile, "rw").getChannel();
            // FileChannel.lock blocks until no other process holds the file;
            // OverlappingFileLockException comes if this process already holds a lock on it.
            lock = channel.lock();

            return new CrossProcessLock(channel, lock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    e);
        }

        // Reached only after a failure: whatever was opened is closed before returning null, so
        // callers must check for null.
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException ignored) {
                // nothing to do, exception already swallowed
            }
        }
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
                // nothing to do, exception already swallowed
            }
        }

        return null;
    }

    public void release() {
        try {
            // The lock is given up before its channel is closed.
            lock.release();
            channel.close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }
}
