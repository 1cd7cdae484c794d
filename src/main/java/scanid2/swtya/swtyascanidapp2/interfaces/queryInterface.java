/*
 * Declares a single callback that receives an int position from whoever invokes getItem.
 */
package scanid2.swtya.swtyascanidapp2.interfaces;

public interface queryInterface {
    void getItem(int position);
}
