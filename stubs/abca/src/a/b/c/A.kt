// Stand-in for an outside library class known only by its scrambled name a.b.c.A (MainActivity runs
// a() at start-up with the app's signing-certificate SHA-1s). It keeps the hashes it is handed and
// decodes or checks nothing.
package a.b.c

class A(val hashes: Array<String>) {
    fun a() {}
}
