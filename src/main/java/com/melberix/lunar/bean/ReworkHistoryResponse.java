/*
 * Response data for a work's re-creation history: root_work holds the starting work and
 * fork_work_list holds the works derived from it, both as ReworkHistoryVO. Either stays null until
 * set, and the getter hands back the stored list itself.
 */
package com.melberix.lunar.bean;

import java.util.List;

public class ReworkHistoryResponse extends BaseData{

        private ReworkHistoryVO root_work;

        private List<ReworkHistoryVO> fork_work_list;



        public ReworkHistoryVO getRoot_work() {
                return root_work;
        }

        public void setRoot_work(ReworkHistoryVO root_work) {
                this.root_work = root_work;
        }

        public List<ReworkHistoryVO> getFork_work_list() {
                return fork_work_list;
        }

        public void setFork_work_list(List<ReworkHistoryVO> fork_work_list) {
                this.fork_work_list = fork_work_list;
        }
}
