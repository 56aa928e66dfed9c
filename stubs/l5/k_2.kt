// Stand-in for a scrambled request-state holder (l5.k_2; its library is not named or served).
package l5

class k_2
