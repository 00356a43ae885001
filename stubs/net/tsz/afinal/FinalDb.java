// Stand-in for afinal's FinalDb (SQLite ORM): only its type is used by the app.
package net.tsz.afinal;

public class FinalDb {
}
