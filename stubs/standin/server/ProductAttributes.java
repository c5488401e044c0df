/*
 * Stand-in cloud server (not part of the app), see CloudServer: the 8-byte product attribute the cloud gives each
 * device (0x130B, 0x1343) by its main and sub type, as its product registry would.
 */
package standin.server;

final class ProductAttributes {

    private ProductAttributes() {
    }

    static byte[] of(int mainType, int subType) {
        return new byte[8];
    }
}
