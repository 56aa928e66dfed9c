// Stand-in for a scrambled holder (G5.b_2; its library is not named or served): CompositeAdapter's default variant makes two.
package G5

class b_2
