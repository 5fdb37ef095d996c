// Stand-in for the init/login SDK the app reaches as d.i.a.*: the callback that receives its results.
// action 1 is init, action 2 is login; result 1 is success, 2 failure; info is the loginInfo of a login.
package d.i.a.c;

public interface c_2 {
    void onResult(int action, int result, String info);
}
