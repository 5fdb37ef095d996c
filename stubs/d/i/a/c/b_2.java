// Stand-in for the init/login SDK the app reaches as d.i.a.*: the type of the SDK handle the app holds
// (d.i.a.b_2 is the SDK itself).
package d.i.a.c;

public interface b_2 {
}
