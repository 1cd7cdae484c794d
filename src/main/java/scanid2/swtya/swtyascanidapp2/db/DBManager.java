/*
 * Declares an empty class with no fields or methods, so an instance holds no state.
 */
package scanid2.swtya.swtyascanidapp2.db;

public class DBManager {
}
