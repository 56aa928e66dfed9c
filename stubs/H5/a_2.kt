// Stand-in for a scrambled holder (H5.a_2; its library is not named or served): CompositeAdapter's variant 8 makes two.
package H5

class a_2
