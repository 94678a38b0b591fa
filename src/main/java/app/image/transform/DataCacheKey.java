/*
 * A Glide Key that joins a source key and a signature key, so a disk cache entry depends on both.
 * The digest is fed the source key and then the signature, and equality and the hash use both
 * keys.
 */
package app.image.transform;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.sourceKey.updateDiskCacheKey(messageDigest);
        this.signature.updateDiskCacheKey(messageDigest);
    }

    public Key getSourceKey() {
        return sourceKey;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataCacheKey)) {
            return false;
        } else {
            DataCacheKey other = (DataCacheKey) o;
            return this.sourceKey.equals(other.sourceKey) && this.signature.equals(other.signature);
        }
    }

    @Override
    public int hashCode() {
        int result = this.sourceKey.hashCode();
        // Standard 31-multiplier combine: a source hash of 3 and a signature hash of 4 give 31*3+4
        // = 97.
        result = 31 * result + this.signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{sourceKey=" + this.sourceKey + ", signature=" + this.signature + '}';
    }
}
