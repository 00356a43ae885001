// Stand-in for the CBox P2P SDK's static state holder: only the "engine initialized" flag the player reads and writes.
package cntv.player.core;

public class CBoxStaticParam {
	/** P2P 引擎是否已初始化；为 false 时 CBoxP2P.getInstance 会重新初始化 */
	public static boolean P2P_INIT_SUCCESS_STATE = false;
}
