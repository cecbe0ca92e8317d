/*
 * RC4 stream cipher. The constructor runs the key schedule over a 256-byte permutation. process
 * XORs keystream into the array in place and keeps i and j between calls, so successive calls
 * continue one stream; the same call encrypts and decrypts.
 */
package unnamed;

public final class Rc4Cipher {
    public final byte[] state = new byte[256];
    public int i;
    public int j;

    public Rc4Cipher(byte[] data) {
        for(int x = 0; x < 256; ++x) {
            state[x] = (byte)(x);
        }

        int index = i = 0;
        for(i = 0; i < 256; ++i) {
            // An empty key makes the modulo throw ArithmeticException.
            index = index + state[i] + data[i % data.length] & 0xFF;
            byte tmp = state[i];
            state[i] = state[index];
            state[index] = tmp;
        }

        i = j = 0;
    }

    public final void process(byte[] data) {
        int a = this.i;
        int b = this.j;
        for(int i = 0; i < data.length; ++i) {
            a = a + 1 & 0xFF;
            b = b + this.state[a] & 0xFF;
            byte tmp = state[a];
            state[a] = state[b];
            state[b] = tmp;
            data[i] ^= state[(state[a] + state[b]) & 255];
        }

        this.i = a;
        this.j = b;
    }
}
