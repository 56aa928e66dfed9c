// Stand-in for two scrambled interfaces of the bundled libraries (ir.tapsell.sdk u_2 and L_2; not served here) that
// PlatformBridge implements; it overrides none of their members, so they carry none.
package ir.tapsell.sdk

interface u_2

interface L_2
